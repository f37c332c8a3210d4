/*
 * Reads a classpath resource, found through Object's class, as a ResourceInputStream.
 */
package unnamed;

public final class ResourceFile extends ResourceInputStream
{

  public ResourceFile(String s)
  {
    super(new Object().getClass().getResourceAsStream(s));
  }
}
