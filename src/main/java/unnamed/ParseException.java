package unnamed;

public final class ParseException extends Exception {
  public static int errorLine;
  public static int errorColumn;
  public static int tokenImageLength;
  
  public ParseException(Token token, int[][] expectedSequences, String[] tokenImage) {
    super(buildMessage(token, expectedSequences, tokenImage));
  }
  
  public ParseException() {
  }
  
  private static String buildMessage(Token token, int[][] expectedSequences, String[] tokenImage) {
    String message;
    String eol = "\n";
    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    for (int i = 0; i < expectedSequences.length; ++i) {
      if (maxSize < expectedSequences[i].length) {
        maxSize = expectedSequences[i].length;
      }
      for (int j = 0; j < expectedSequences[i].length; ++j) {
        expected.append(tokenImage[expectedSequences[i][j]]).append(' ');
      }
      if (expectedSequences[i][expectedSequences[i].length - 1] != 0) {
        expected.append("...");
      }
      expected.append(eol).append("    ");
    }
    String found = "Неожиданно \"";
    Token next = token;
    tokenImageLength = (next = next.next).image.length();
    for (int i = 0; i < maxSize; ++i) {
      if (i != 0) {
        found = new StringBuffer().append(found).append(" ").toString();
      }
      if (next.kind == 0) {
        found = new StringBuffer().append(found).append(tokenImage[0]).toString();
        break;
      }
      found = new StringBuffer().append(found).append(" ").append(tokenImage[next.kind]).toString();
      found = new StringBuffer().append(found).append(" \"").toString();
      found = new StringBuffer().append(found).append(addEscapes(next.image)).toString();
      found = new StringBuffer().append(found).append(" \"").toString();
      next = next.next;
    }
    message = new StringBuffer().append(found).append("\" на линии ").append(errorLine = token.next.line).append(", колонка ").append(errorColumn = token.next.column).toString();
    message = new StringBuffer().append(message).append(".").append(eol).toString();
    if (expectedSequences.length == 1) {
      message = new StringBuffer().append(message).append("Пропущено :").append(eol).append("    ").toString();
    } else {
      message = new StringBuffer().append(message).append("Пропущено одно из:").append(eol).append("    ").toString();
    }
    return new StringBuffer().append(message).append(expected.toString()).toString();
  }
  
  private static String addEscapes(String string) {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < string.length(); ++i) {
      switch (string.charAt(i)) {
      case '\u0000': {
        break;
      }
      case '\b': {
        stringBuffer.append("\\b");
        break;
      }
      case '\t': {
        stringBuffer.append("\\t");
        break;
      }
      case '\n': {
        stringBuffer.append("\\n");
        break;
      }
      case '\f': {
        stringBuffer.append("\\f");
        break;
      }
      case '\r': {
        stringBuffer.append("\\r");
        break;
      }
      case '\"': {
        stringBuffer.append("\\\"");
        break;
      }
      case '\'': {
        stringBuffer.append("\\'");
        break;
      }
      case '\\': {
        stringBuffer.append("\\\\");
        break;
      }
      default: {
        char c;
        if ((c = string.charAt(i)) >= ' ' && c <= '~') {
          stringBuffer.append(c);
          break;
        }
        String string2 = new StringBuffer().append("0000").append(Integer.toString(c, 16)).toString();
        stringBuffer.append(new StringBuffer().append("\\u").append(string2.substring(string2.length() - 4, string2.length())).toString());
      }
      }
    }
    return stringBuffer.toString();
  }
}
