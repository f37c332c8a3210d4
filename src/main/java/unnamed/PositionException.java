package unnamed;

/**
 * A lexical error: a character that starts no token, or a string, character or comment left
 * open. An Error, so it passes through catch blocks that handle only Exception. line and column
 * count from 1.
 */
public final class PositionException extends Error {
  public static int line;
  public static int column;

  public PositionException(String message, int line, int column) {
    super(new StringBuffer().append(message).append(" на линии ").append(line).append(", колонка ").append(column).append(".").toString());
    PositionException.line = line;
    PositionException.column = column;
  }
}
