/*
 * Abstract source that maps a color specifier to an integer color value.
 */
package unnamed;

public abstract class ColorSource {
  public abstract int getColor(int colorSpecifier);
}
