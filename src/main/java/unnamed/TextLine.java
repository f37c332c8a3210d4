package unnamed;

/**
 * <p>Represents a line of text</p>
 */
public final class TextLine {
  private String text = "";

  private boolean locked = false;

  /**
   * Constructs this text line
   *
   * @param text String to display
   */
  public TextLine(String text) {
    this(text, false);
  }

  /**
   * Constructs this object given the String and a boolean flag of current selection
   *
   * @param text The string to display in the editor
   * @param selected Ignored
   */
  public TextLine(String text, boolean selected) {
    this.text = text;

    this.locked = false;
  }

  /**
   * Returns the lock flag, which the constructors always clear; a locked line takes no edits
   *
   * @return the lock flag
   */
  public final boolean isLocked() {
    return this.locked;
  }

  public final String toString() {
    return this.text;
  }
}
