/*
 * Statement node for a while loop, tagged with kind 2. It stores its condition and body as raw
 * strings and joins them into source text on request.
 */
package unnamed;

/**
 * <p>Represents a WhileStatement</p>
 */
public final class WhileStatement extends Statement {
  private String condition = null;
  private String body = null;

  public WhileStatement(String condition, String body) {
    this.condition = condition;
    this.body = body;
    this.kind = 2;
  }

  public final String toString() {
    // A newline is added after the body, so the closing brace always starts its own line.
    return "while(" + condition + ")\n{\n" + body + "\n}";
  }

  public final String getHeader() {
    return "while(" + condition + ")";
  }

  public final String getBody() {
    return body;
  }

  public final void setBody(String body) {
    this.body = body;
  }

  public final String getCondition() {
    return condition;
  }

  public final void setCondition(String condition) {
    this.condition = condition;
  }
}
