/*
 * Statement node for a continue, tagged with kind 8; its full text keeps the semicolon while its
 * header drops it.
 */
package unnamed;

/**
 * <p>Represents a ContinueStatement</p>
 */
public final class ContinueStatement extends Statement {
  public ContinueStatement() {
    kind = 8;
  }

  public final String toString() {
    return "continue;";
  }

  public final String getHeader() {
    return "continue";
  }
}
