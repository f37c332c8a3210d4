package unnamed;

/**
 * An abstract class that each type of statement implements
 */
public abstract class Statement {
  /**
   * The kind of this statement
   */
  protected int kind;

  /**
   * Returns the header of this statement
   */
  public abstract String getHeader();
}
