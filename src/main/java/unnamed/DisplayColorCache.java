/*
 * Supplies colors by asking a Display, and keeps one instance per Display in a static Hashtable so
 * repeated getInstance calls for the same Display return the same object.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

public final class DisplayColorCache extends ColorSource {
  private static Hashtable cache = new Hashtable(1);
  private Display display;
  
  private DisplayColorCache(Display display) {
    this.display = display;
  }
  
  public static DisplayColorCache getInstance(Display display) {
    if (display == null) {
      throw new IllegalArgumentException("Display parameter cannot be null");
    }
    DisplayColorCache displayColorCache;
    if ((displayColorCache = (DisplayColorCache) cache.get(display)) == null) {
      displayColorCache = new DisplayColorCache(display);
      cache.put(display, displayColorCache);
    }
    return displayColorCache;
  }
  
  /**
   * Passes the specifier unchanged to Display.getColor.
   */
  public final int getColor(int n) {
    return display.getColor(n);
  }
}
