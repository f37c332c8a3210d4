package unnamed;

import java.io.InputStreamReader;

/**
 * <p>A Reader implementation that reads from a resource file</p>
 */
public final class ResourceReader extends DelegatingReader {
  private boolean found = false;

  /**
   * Creates a new <code>ResourceReader</code> instance
   * @param name Resource filename to read from
   */
  public ResourceReader(String name) {
    super(new InputStreamReader(new Object().getClass().getResourceAsStream(name)));
    this.found = new Object().getClass().getResourceAsStream(name) != null;
  }

  /**
   * Returns true if the resource name specified exists, false otherwise
   */
  public final boolean isFound() {
    return found;
  }
}
