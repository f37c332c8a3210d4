/*
 * Statement node for a for loop, tagged with kind 1. It keeps its initializer, condition, update
 * and body as raw strings and builds source text from them on demand.
 */
package unnamed;

/**
 * <p>Represents a ForStatement</p>
 */
public final class ForStatement extends Statement {
  private String init = null;
  private String condition = null;
  private String update = null;
  private String body = null;

  public ForStatement(String init, String condition, String update,
                      String body) {
    this.kind = 1;
    this.init = init;
    this.condition = condition;
    this.update = update;
    this.body = body;
  }

  public final String toString() {
    // Example: init int i=0, condition i<n, update i++ and body x(); give for(int i=0;i<n;i++), a
    // newline, {x();, a newline and }. A null part is appended as the word null.
    return new StringBuffer().append("for(").append(this.init).append(";").append(this.condition).append(";").append(this.update).append(")\n{").append(this.body).append("\n}").toString();
  }

  public final String getHeader() {
    // Same text as toString up to the closing parenthesis, without the body.
    return new StringBuffer().append("for(").append(this.init).append(";").append(this.condition).append(";").append(this.update).append(")").toString();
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

  public final String getUpdate() {
    return update;
  }

  public final void setUpdate(String update) {
    this.update = update;
  }

  public final String getInit() {
    return init;
  }

  public final void setInit(String init) {
    this.init = init;
  }
}
