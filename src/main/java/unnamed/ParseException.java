package unnamed;

public final class ParseException extends Exception {
  public static int errorLine;
  public static int errorColumn;
  public static int tokenImageLength;
  
  public ParseException(Token token, int[][] npArray, String[] stringArray) {
    super(buildMessage(token, npArray, stringArray));
  }
  
  public ParseException() {
  }
  
  private static String buildMessage(Token token, int[][] npArray, String[] stringArray) {
    String string2;
    String string = "\n";
    StringBuffer stringBuffer = new StringBuffer();
    int n = 0;
    for (int i = 0; i < npArray.length; ++i) {
      if (n < npArray[i].length) {
        n = npArray[i].length;
      }
      for (int j = 0; j < npArray[i].length; ++j) {
        stringBuffer.append(stringArray[npArray[i][j]]).append(' ');
      }
      if (npArray[i][npArray[i].length - 1] != 0) {
        stringBuffer.append("...");
      }
      stringBuffer.append(string).append("    ");
    }
    String string3 = "Неожиданно \"";
    Token token2 = token;
    tokenImageLength = (token2 = token2.next).image.length();
    for (int i = 0; i < n; ++i) {
      if (i != 0) {
        string3 = new StringBuffer().append(string3).append(" ").toString();
      }
      if (token2.kind == 0) {
        string3 = new StringBuffer().append(string3).append(stringArray[0]).toString();
        break;
      }
      string3 = new StringBuffer().append(string3).append(" ").append(stringArray[token2.kind]).toString();
      string3 = new StringBuffer().append(string3).append(" \"").toString();
      string3 = new StringBuffer().append(string3).append(addEscapes(token2.image)).toString();
      string3 = new StringBuffer().append(string3).append(" \"").toString();
      token2 = token2.next;
    }
    string2 = new StringBuffer().append(string3).append("\" на линии ").append(errorLine = token.next.line).append(", колонка ").append(errorColumn = token.next.column).toString();
    string2 = new StringBuffer().append(string2).append(".").append(string).toString();
    if (npArray.length == 1) {
      string2 = new StringBuffer().append(string2).append("Пропущено :").append(string).append("    ").toString();
    } else {
      string2 = new StringBuffer().append(string2).append("Пропущено одно из:").append(string).append("    ").toString();
    }
    return string2 = new StringBuffer().append(string2).append(stringBuffer.toString()).toString();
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
