/*
 * Feeds characters to a lexer from a Reader. It turns backslash-u escapes into single characters
 * and records a line and column for each buffered char. fillBuffer pulls raw input into readBuffer
 * in chunks of up to 4096 chars. readChar stores each delivered char in the circular buffer, and
 * bufferLine and bufferColumn hold its position at the same index. beginToken marks tokenBegin,
 * and backup rewinds bufpos so later reads replay stored chars. getImage and the begin/end getters
 * read the span from tokenBegin to bufpos, while adjustBuffer and expandBuffer keep an unfinished
 * token from being overwritten when the ring wraps.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Отвечает за доставку символов алгоритму лексического анализа
 */
public final class CharStream {
  /**
   * Index in buffer of the last char delivered; -1 before the first char of a freshly started
   * token.
   */
  private int bufpos = -1;
  private int bufsize;
  /**
   * Index at which readChar must call adjustBuffer before writing, so writing cannot run into the
   * slots of the current token.
   */
  private int available;
  private int tokenBegin;
  private int[] bufferLine;
  private int[] bufferColumn;
  private int column = 0;
  private int line = 1;
  private boolean prevCharIsCR = false;
  private boolean prevCharIsLF = false;
  private Reader inputStream;
  private char[] readBuffer;
  private char[] buffer;
  /**
   * Count of valid chars in readBuffer; inBufPos walks up to it before another read from the
   * Reader.
   */
  private int maxNextCharIndex = 0;
  private int inBufPos = -1;
  /**
   * Number of already-buffered chars that readChar and beginToken replay before taking new input.
   */
  private int backupCount = 0;
  private int tabSize = 8;
  
  /**
   * Maps one hex digit in either case to 0..15; any other char throws IOException, which readChar
   * turns into an invalid-escape Error.
   */
  private static int hexValue(char c) throws IOException {
    switch (c) {
    case '0': {
      return 0;
    }
    case '1': {
      return 1;
    }
    case '2': {
      return 2;
    }
    case '3': {
      return 3;
    }
    case '4': {
      return 4;
    }
    case '5': {
      return 5;
    }
    case '6': {
      return 6;
    }
    case '7': {
      return 7;
    }
    case '8': {
      return 8;
    }
    case '9': {
      return 9;
    }
    case 'a':
    case 'A': {
      return 10;
    }
    case 'b':
    case 'B': {
      return 11;
    }
    case 'c':
    case 'C': {
      return 12;
    }
    case 'd':
    case 'D': {
      return 13;
    }
    case 'e':
    case 'E': {
      return 14;
    }
    case 'f':
    case 'F': {
      return 15;
    }
    }
    throw new IOException();
  }
  
  /**
   * Grows all three parallel arrays by 2048 and moves the current token to index 0. With bl true
   * the token has wrapped, so the part from tokenBegin to the end is copied first and slots
   * 0..bufpos-1 follow it. For example, bufsize 4096, tokenBegin 4000 and bufpos 50 copy 96 then
   * 50 chars and give bufpos 146.
   */
  private void expandBuffer(boolean bl) {
    char[] cs = new char[bufsize + 2048];
    int[] is = new int[bufsize + 2048];
    int[] is2 = new int[bufsize + 2048];
    try {
      if (bl) {
        System.arraycopy(buffer, tokenBegin, cs, 0, bufsize - tokenBegin);
        System.arraycopy(buffer, 0, cs, bufsize - tokenBegin, bufpos);
        buffer = cs;
        System.arraycopy(bufferLine, tokenBegin, is, 0, bufsize - tokenBegin);
        System.arraycopy(bufferLine, 0, is, bufsize - tokenBegin, bufpos);
        bufferLine = is;
        System.arraycopy(bufferColumn, tokenBegin, is2, 0, bufsize - tokenBegin);
        System.arraycopy(bufferColumn, 0, is2, bufsize - tokenBegin, bufpos);
        bufferColumn = is2;
        bufpos += bufsize - tokenBegin;
      } else {
        System.arraycopy(buffer, tokenBegin, cs, 0, bufsize - tokenBegin);
        buffer = cs;
        System.arraycopy(bufferLine, tokenBegin, is, 0, bufsize - tokenBegin);
        bufferLine = is;
        System.arraycopy(bufferColumn, tokenBegin, is2, 0, bufsize - tokenBegin);
        bufferColumn = is2;
        bufpos -= tokenBegin;
      }
    } catch (Throwable throwable) {
      throw new Error(throwable.getMessage());
    }
    // Both bufsize and available become the new size, and the token now starts at 0.
    available = bufsize += 2048;
    tokenBegin = 0;
  }
  
  /**
   * Returns the next raw char, reading from the Reader only once inBufPos passes the filled count;
   * a completely full readBuffer restarts filling at index 0.
   */
  private char fillBuffer() throws IOException {
    if (++inBufPos >= maxNextCharIndex) {
      if (maxNextCharIndex == 4096) {
        inBufPos = 0;
        maxNextCharIndex = 0;
      }
      try {
        int n;
        // End of input closes the Reader and is reported as an IOException, so callers see end of
        // file as an exception.
        if ((n = inputStream.read(readBuffer, maxNextCharIndex, 4096 - maxNextCharIndex)) == -1) {
          inputStream.close();
          throw new IOException();
        }
        maxNextCharIndex += n;
      } catch (IOException iOException) {
        // On failure bufpos steps back to the last stored char; at position 0 that slot is instead
        // given the current line and column so the position getters still have values.
        if (bufpos != 0) {
          bufpos--;
          backup(0);
        } else {
          bufferLine[bufpos] = line;
          bufferColumn[bufpos] = column;
        }
        throw iOException;
      }
    }
    return readBuffer[inBufPos];
  }
  
  /**
   * Starts a token at the next char: a backed-up char is replayed in place, otherwise the ring
   * restarts at 0 and a fresh char is read.
   */
  public final char beginToken() throws IOException {
    if (backupCount > 0) {
      backupCount--;
      if (++bufpos == bufsize) {
        bufpos = 0;
      }
      tokenBegin = bufpos;
      return buffer[bufpos];
    }
    tokenBegin = 0;
    bufpos = -1;
    return readChar();
  }
  
  /**
   * Runs when bufpos reaches available and decides where writing continues. With the whole ring
   * free, it grows if the token starts within the first 2048 slots, otherwise it wraps bufpos to 0
   * and lets writing run up to tokenBegin. After a wrap, a tokenBegin below available frees space
   * up to bufsize. Otherwise the ring grows when fewer than 2048 slots separate available from
   * tokenBegin, and writing is allowed up to tokenBegin if not. Example: bufsize 4096 and
   * tokenBegin 3000 give bufpos 0 and available 3000.
   */
  private void adjustBuffer() {
    if (available == bufsize) {
      if (tokenBegin <= 2048) {
        expandBuffer(false);
        return;
      }
      bufpos = 0;
    } else {
      if (available > tokenBegin) {
        available = bufsize;
        return;
      }
      if (tokenBegin - available < 2048) {
        expandBuffer(true);
        return;
      }
    }
    available = tokenBegin;
  }
  
  /**
   * A line break takes effect on the char after it, so CR LF counts as one break: CR sets
   * prevCharIsCR, the LF only sets prevCharIsLF, and the next char moves to line+1, column 1.
   */
  private void updateLineColumn(char c) {
    column++;
    if (prevCharIsLF) {
      prevCharIsLF = false;
      column = 1;
      line++;
    } else if (prevCharIsCR) {
      prevCharIsCR = false;
      if (c == '\n') {
        prevCharIsLF = true;
      } else {
        column = 1;
        line++;
      }
    }
    switch (c) {
    case '\r': {
      prevCharIsCR = true;
      break;
    }
    case '\n': {
      prevCharIsLF = true;
      break;
    }
    case '\t': {
      // A tab's column becomes the next multiple of tabSize: with 3 columns used so far the tab
      // lands at 8 and the next char at 9.
      column--;
      column += tabSize - column % tabSize;
    }
    }
    bufferLine[bufpos] = line;
    bufferColumn[bufpos] = column;
  }
  
  /**
   * Backslash runs are counted in n, and decoding happens only when a 'u' follows an odd count;
   * otherwise the backslashes come out literally, one per call through backup and replay.
   */
  public final char readChar() throws IOException {
    int n;
    if (backupCount > 0) {
      backupCount--;
      if (++bufpos == bufsize) {
        bufpos = 0;
      }
      return buffer[bufpos];
    }
    if (++bufpos == available) {
      adjustBuffer();
    }
    char c;
    buffer[bufpos] = c = fillBuffer();
    if (c != '\\') {
      updateLineColumn(c);
      return c;
    }
    updateLineColumn(c);
    n = 1;
    while (true) {
      if (++bufpos == available) {
        adjustBuffer();
      }
      try {
        buffer[bufpos] = c = fillBuffer();
        if (c == '\\') {
          updateLineColumn(c);
          ++n;
          continue;
        }
        updateLineColumn(c);
        // An even run such as two backslashes then u is literal, so backup(n) leaves bufpos on the
        // first backslash and queues the other n-1 and the following char.
        if (c != 'u' || (n & 1) != 1) {
          backup(n);
          return '\\';
        }
        // Step back onto the last backslash's slot so the decoded char replaces it, wrapping to
        // the ring's end if needed.
        if (--bufpos < 0) {
          bufpos = bufsize - 1;
        }
        try {
          while ((c = fillBuffer()) == 'u') {
            column++;
          }
          buffer[bufpos] = c = (char) (hexValue(c) << 12 | hexValue(fillBuffer()) << 8 | hexValue(fillBuffer()) << 4 | hexValue(fillBuffer()));
          column += 4;
        } catch (IOException iOException) {
          // A non-hex digit or end of input inside an escape becomes an Error naming the current
          // line and column.
          throw new Error(new StringBuffer().append("Invalid escape character at line ").append(line).append(" column ").append(column).append(".").toString());
        }
        if (n == 1) {
          return c;
        }
        // Example: three backslashes then u0041 return a backslash now, then replay a backslash
        // and 'A'.
        backup(n - 1);
        return '\\';
      } catch (IOException iOException) {
        if (n > 1) {
          backup(n - 1);
        }
        return '\\';
      }
    }
  }
  
  /**
   * The end getters read the slot of the last char delivered (bufpos); the begin getters read the
   * slot at tokenBegin.
   */
  public final int getEndColumn() {
    return bufferColumn[bufpos];
  }
  
  public final int getEndLine() {
    return bufferLine[bufpos];
  }
  
  public final int getBeginColumn() {
    return bufferColumn[tokenBegin];
  }
  
  public final int getBeginLine() {
    return bufferLine[tokenBegin];
  }
  
  /**
   * Steps bufpos back n slots, wrapping around the ring, and counts them for replay by readChar or
   * beginToken.
   */
  public final void backup(int n) {
    backupCount += n;
    if ((bufpos -= n) < 0) {
      bufpos += bufsize;
    }
  }
  
  /**
   * column starts one below startColumn because updateLineColumn increments before the first
   * char.
   */
  private CharStream(Reader reader, int startLine, int startColumn, int bufferSize) {
    inputStream = reader;
    line = startLine;
    column = startColumn - 1;
    bufsize = 4096;
    available = 4096;
    buffer = new char[4096];
    bufferLine = new int[4096];
    bufferColumn = new int[4096];
    readBuffer = new char[4096];
  }
  
  public CharStream(Reader reader, int startLine, int startColumn) {
    this(reader, 1, 1, 4096);
  }
  
  /**
   * Resets all position and replay state for a new Reader and reuses the arrays when they exist at
   * length 4096; column 0 makes the first char column 1.
   */
  public final void reInit(Reader reader, int startLine, int startColumn) {
    inputStream = reader;
    line = 1;
    column = 0;
    if (buffer == null || buffer.length != 4096) {
      bufsize = 4096;
      available = 4096;
      buffer = new char[4096];
      bufferLine = new int[4096];
      bufferColumn = new int[4096];
      readBuffer = new char[4096];
    }
    prevCharIsCR = false;
    prevCharIsLF = false;
    maxNextCharIndex = 0;
    backupCount = 0;
    tokenBegin = 0;
    bufpos = -1;
    inBufPos = -1;
  }
  
  /**
   * Returns the token text; when it wraps past the ring's end, tail and head are joined, e.g.
   * tokenBegin 4090 and bufpos 3 in a 4096 ring give 6 + 4 = 10 chars.
   */
  public final String getImage() {
    if (bufpos >= tokenBegin) {
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    }
    return new StringBuffer().append(new String(buffer, tokenBegin, bufsize - tokenBegin)).append(new String(buffer, 0, bufpos + 1)).toString();
  }
}
