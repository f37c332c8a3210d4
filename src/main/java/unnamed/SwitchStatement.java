/*
 * Statement node for a switch, tagged with kind 9, holding its condition and body as raw strings.
 */
package unnamed;

/**
 * <p>Represents a SwitchStatement</p>
 */
public final class SwitchStatement extends Statement {
  private String condition = null;
  private String body = null;

  public SwitchStatement(String condition, String body) {
    this.kind = 9;
    this.condition = condition;
    this.body = body;
  }

  public final String toString() {
    // The body follows an opening brace and newline, but no newline is added before the closing
    // brace, so a body without a trailing newline leaves } on its last line.
    return new StringBuffer().append("switch(").append(this.condition).append(")\n{\n").append(this.body).append("}").toString();
  }

  public final String getHeader() {
    return new StringBuffer().append("switch(").append(this.condition).append(")").toString();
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
