/*
 * Lexical token with a kind, line, column, text image and a link to the following token.
 */
package unnamed;

public final class Token {
  public int kind;
  public int line;
  public int column;
  public String image;
  public Token next;
  
  public Token() {
  }
  
  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }
  
  public final String toString() {
    return image;
  }
}
