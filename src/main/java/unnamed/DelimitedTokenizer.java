package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>A string tokenizer that splits the text at any of the given delimiter characters</p>
 */
public final class DelimitedTokenizer implements Enumeration {
    /**
     * Position of the next char to process in <code>text</code>
     */
    private int position;

    /**
     * Start of the next token as found by <code>hasMoreTokens()</code>, or -1
     */
    private int tokenStart;

    /**
     * The maximum position in <code>text</code> we should examine
     */
    private int limit;

    /**
     * The text that we are tokenizing
     */
    private String text;

    /**
     * A string that has all the delimiters in it
     */
    private String delimiterChars;

    /**
     * true if the tokenizer should return the delimiters as tokens
     */
    private boolean returnDelimiters;

    /**
     * Cleared whenever a token is returned
     */
    private boolean delimiterPending;

    /**
     * The maximum delimiter character in the tokenizer
     */
    private int maxDelimiter;

    /**
     * True if there are surrogate chars in it
     */
    private boolean hasSurrogates = false;

    /**
     * This will contain a list
     * of code points (delimiter chars) for the
     * code point table variant
     */
    private int[] delimiterCodePoints;

    /**
     * Determines how many java characters represent
     * the code point <code>codePoint</code>
     */
    private static int charCount(int codePoint) {
        return codePoint >= 0x10000 ? 2 : 1;
    }

    /**
     * Analizes and initializes the tables that are used
     * to find the delimiter character
     */
    private void buildDelimiterTable() {
        if (delimiterChars == null) {
            maxDelimiter = 0;

            return;
        }

        //Number of delimiter characters
        int delimiterCharCount = 0;
        char delimiter = 0;

        for (int i = 0; i < delimiterChars.length();
                 i += charCount(delimiter)) {
            if (((delimiter = delimiterChars.charAt(i))
                     >= '\ud800') &&
                    (delimiter <= '\udbff')) {
                delimiter = delimiterChars.charAt(i);

                hasSurrogates = true;
            }

            if (maxDelimiter < delimiter) {
                maxDelimiter = delimiter;
            }

            delimiterCharCount++;
        }

        //If there are surrogates, then build the delimiterCodePoints table
        if (hasSurrogates) {
            delimiterCodePoints = new int[delimiterCharCount];

            for (int i = 0, j = 0; i < delimiterCharCount;
                     i++, j += charCount(delimiter)) {
                delimiter = delimiterChars.charAt(j);
                delimiterCodePoints[i] = delimiter;
            }
        }
    }

    /**
     * Constructor that actually takes the data and
     * sets up things in order to be usable
     */
    private DelimitedTokenizer(String string, String delimiter,
                               boolean returnDelimiters) {
        position = 0;
        tokenStart = -1;
        delimiterPending = false;
        this.text = string;
        this.limit = string.length();
        this.delimiterChars = delimiter;
        this.returnDelimiters = false;

        buildDelimiterTable();
    }

    /**
     * Creates a new tokenizer with the list
     * of delimiters specified
     *
     * @param text The text to tokenize
     * @param delimiter The delimiters (must be a string)
     */
    public DelimitedTokenizer(String text, String delimiter) {
        this(text, delimiter, false);
    }

    /**
     * Skips delimiters starting at index tp and returns the index
     * of the first char that is not a delimiter; when returnDelimiters
     * is on, tp is returned unchanged
     */
    private int skipDelimiters(int tp) {
        if (delimiterChars == null) {
            throw new NullPointerException();
        }

        int delimiterIndex = tp;

        while (!returnDelimiters && (delimiterIndex < limit)) {
            if (!hasSurrogates) {
                char delimiter = text.charAt(delimiterIndex);

                if ((delimiter > maxDelimiter) ||
                        (delimiterChars.indexOf(delimiter) < 0)) {
                    break;
                }

                delimiterIndex++;
            } else {
                char delimiter1 = text.charAt(delimiterIndex);

                if ((delimiter1 > maxDelimiter) ||
                        !isDelimiterCodePoint(delimiter1)) {
                    break;
                }

                delimiterIndex += charCount(delimiter1);
            }
        }

        return delimiterIndex;
    }

    /**
     * Reads characters from character position *tp* until it finds
     * a delimiter, then it stops. It returns the end of the token
     */
    private int scanToken(int tp) {
        int delimiterIndex = tp;

        while (delimiterIndex < limit) {
            if (!hasSurrogates) {
                char delimiter = text.charAt(delimiterIndex);

                if ((delimiter <= maxDelimiter) &&
                        (delimiterChars.indexOf(delimiter) >= 0)) {
                    break;
                }

                delimiterIndex++;
            } else {
                char delimiter1 = text.charAt(delimiterIndex);

                if ((delimiter1 <= maxDelimiter) &&
                        isDelimiterCodePoint(delimiter1)) {
                    break;
                }

                delimiterIndex += charCount(delimiter1);
            }
        }

        if (returnDelimiters && (tp == delimiterIndex)) {
            if (!hasSurrogates) {
                char delimiter2 = text.charAt(delimiterIndex);

                if ((delimiter2 <= maxDelimiter) &&
                        (delimiterChars.indexOf(delimiter2) >= 0)) {
                    delimiterIndex++;
                }
            } else {
                char delimiter3 = text.charAt(delimiterIndex);

                if ((delimiter3 <= maxDelimiter) &&
                        isDelimiterCodePoint(delimiter3)) {
                    delimiterIndex += charCount(delimiter3);
                }
            }
        }

        return delimiterIndex;
    }

    /**
     * Returns true if the character <code>c</code> is a delimiter in this tokenizer
     */
    private boolean isDelimiterCodePoint(int c) {
        for (int i = 0; i < delimiterCodePoints.length; i++) {
            if (delimiterCodePoints[i] == c) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the tokenizer has more tokens to return
     */
    public final boolean hasMoreTokens() {
        tokenStart = skipDelimiters(position);

        if (tokenStart < limit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the next token
     * @throws NoSuchElementException if there are no more tokens left
     */
    public final String nextToken() {
        position = (tokenStart >= 0) ? tokenStart : skipDelimiters(position);
        delimiterPending = false;
        tokenStart = -1;

        if (position >= limit) {
            throw new NoSuchElementException();
        }

        //tokens are of the format [position, moved tp)
        int old_position = position;
        position = scanToken(position);

        return text.substring(old_position, position);
    }

    /**
     * Returns true if the tokenizer has more tokens to return
     * This is like calling <code>hasMoreTokens()</code>..
     */
    public final boolean hasMoreElements() {
        return hasMoreTokens();
    }

    /**
     * Returns the next token, like calling <code>nextToken()</code>
     * @throws NoSuchElementException if there are no more tokens left
     */
    public final Object nextElement() {
        return nextToken();
    }
}
