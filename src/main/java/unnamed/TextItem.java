/*
 * Holds a text string that toString returns and a boolean flag read by getFlag, which the
 * constructors set to false.
 */
package unnamed;

public final class TextItem {
  private String text = "";
  private boolean flag = false;
  
  public TextItem(String string) {
    this(string, false);
  }
  
  public TextItem(String string, boolean bl) {
    text = string;
    flag = false;
  }
  
  public final boolean getFlag() {
    return flag;
  }
  
  public final String toString() {
    return text;
  }
}
