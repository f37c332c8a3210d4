package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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
    this(new Object().getClass().getResourceAsStream(name));
  }

  // A missing resource reads as empty.
  private ResourceReader(InputStream stream) {
    super(new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0])));
    this.found = stream != null;
  }

  /**
   * Returns true if the resource name specified exists, false otherwise
   */
  public final boolean isFound() {
    return found;
  }
}
