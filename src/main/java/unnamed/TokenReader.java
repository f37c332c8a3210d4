package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * <p>Reads whitespace-separated tokens from a reader</p>
 */
public final class TokenReader {
    private Reader reader;

    public TokenReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Returns the next token, or null at the end of the input
     */
    public final String readToken() throws IOException {
        StringBuffer token = new StringBuffer();
        int c;

        while ((c = reader.read()) != -1) {
            if (c > ' ') {
                token.append((char) c);
            } else if (token.length() > 0) {
                break;
            }
        }

        return token.length() > 0 ? token.toString() : null;
    }
}
