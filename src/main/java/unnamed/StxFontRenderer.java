/*
 * Draws one line of text into an off-screen image and colors it from a definition resource that
 * the constructor reads once. renderLine paints in passes: background, selection, black text,
 * keyword groups, block and line comments in green, and finally delimited spans in orange. Each
 * colored pass blanks its span in white and redraws the substring, so a later pass wins where
 * spans overlap; a keyword inside quotes ends up orange.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Renders the text using an STX definition file for syntax highlighting</p>
 */
public class StxFontRenderer {
    private String keywords[][];
    private int keywordColors[];

    private char delimiters[];

    private String commentStart;
    private String commentEnd;
    private String lineComment;

    private boolean disabled;

    public StxFontRenderer() {

    }

    public StxFontRenderer(String definition) {
        disabled = true;

        try {
            disabled = false;

            ResourceReader reader = new ResourceReader(definition);

            if (!reader.isFound()) {
                disabled = true;

                return;
            }

            // Token order: a group count, then for each group a hex color, a word count and the
            // words; then a delimiter count and the delimiters, of which only the first char of
            // each is kept; then block comment start, block comment end and line comment marker.
            TokenReader tokenReader = new TokenReader(reader);
            int keywordCount = Integer.parseInt(tokenReader.readToken());
            keywordColors = new int[keywordCount];
            keywords = new String[keywordCount][];

            for (int i = 0; i < keywordCount; i++) {
                keywordColors[i] = Integer.parseInt(tokenReader.readToken(), 16);

                int tokenCount = Integer.parseInt(tokenReader.readToken());
                keywords[i] = new String[tokenCount];

                for (int j = 0; j < tokenCount; j++) {
                    keywords[i][j] = tokenReader.readToken();
                }
            }

            int delimiterCount = Integer.parseInt(tokenReader.readToken());
            delimiters = new char[delimiterCount];

            for (int i = 0; i < delimiterCount; i++) {
                delimiters[i] = tokenReader.readToken().charAt(0);
            }

            commentStart = tokenReader.readToken();
            commentEnd = tokenReader.readToken();
            lineComment = tokenReader.readToken();
        } catch (Throwable e) {
            //An unreadable definition leaves the renderer without highlighting
            disabled = true;
            e.printStackTrace();
        }
    }

    public Image renderLine(String input, Font font, boolean hasSelection,
                            int selectionFrom, int selectionTo) {
        int w = font.stringWidth(input);

        // Image.createImage rejects a zero width, so an empty line gets a one-pixel-wide image.
        if (input.equals("")) {
            w = 1;
        }

        Image img = Image.createImage(w, font.getHeight());
        Graphics graphics = img.getGraphics();
        graphics.setFont(font);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, w, font.getHeight());

        if (hasSelection) {
            //A mark made on an earlier text stops at the end of this one
            selectionTo = Math.min(selectionTo, input.length());
            // Example: on input abc a selection from 5 to 9 clamps to 3 and 3, which gives a
            // zero-width mark and keeps the substring calls in range.
            selectionFrom = Math.min(selectionFrom, selectionTo);
            graphics.setColor(0xff0000);
            graphics.fillRect(font.stringWidth(input.substring(0, selectionFrom)),
                              0,
                              font.stringWidth(input.substring(selectionFrom, selectionTo)),
                              font.getHeight());
        }

        graphics.setColor(0x000000);
        graphics.drawString(input, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Without a loaded definition the line stays plain black, with only the selection marked.
        if (disabled) {
            return img;
        }

        for (int i = 0; i < keywords.length; i++) {
            graphics.setColor(keywordColors[i]);

            //The search position is shared by all keywords of one group
            int p1 = 0;

            for (int j = 0; j < keywords[i].length; j++) {
                // A failed search sets p1 to -1, which indexOf treats as 0, so the next word of
                // the group scans from the start. After a hit, the search moves on one char past
                // the start of the match.
                for (; p1 < input.length() && (p1 = input.indexOf(keywords[i][j], p1)) >= 0; p1++) {
                    // Past either end of the line the neighbour counts as '.', which is not an
                    // identifier char. In int x the word int is colored; in print the r before int
                    // blocks it.
                    char postFix = p1 + keywords[i][j].length() < input.length() ?
                        input.charAt(p1 + keywords[i][j].length()) : '.';

                    char preFix = p1 > 0 ? input.charAt(p1 - 1) : '.';

                    //Only whole words are highlighted
                    if (!isIdentifierChar(postFix) && !isIdentifierChar(preFix)) {
                        int currentColor = graphics.getColor();
                        graphics.setColor(0xffffff);
                        graphics.fillRect(font.stringWidth(input.substring(0, p1)), 0,
                                          font.stringWidth(keywords[i][j]), w);
                        graphics.setColor(currentColor);
                        graphics.drawSubstring(input, p1, keywords[i][j].length(),
                                               font.stringWidth(input.substring(0, p1)), 0,
                                               Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        graphics.setColor(0x008000);

        int k;
        int k1;

        for (int p = 0; p < input.length() && (k = input.indexOf(commentStart, p)) >= 0; p = k1, p++) {
            if ((k1 = input.indexOf(commentEnd, k + 2)) < 0) {
                k1 = input.length() - 2;
            }

            int currentColor = graphics.getColor();
            graphics.setColor(0xffffff);
            graphics.fillRect(font.stringWidth(input.substring(0, k)), 0,
                              font.stringWidth(input.substring(k, k1 + 2)), w);
            graphics.setColor(currentColor);
            graphics.drawSubstring(input, k, (k1 - k) + 2, font.stringWidth(input.substring(0, k)), 0,
                                   Graphics.TOP | Graphics.LEFT);
        }

        int l;
        // Only the first line comment marker is handled. It keeps the green of the block comment
        // pass and colors to the end of the line.
        if ((l = input.indexOf(lineComment)) >= 0) {
            int currentColor = graphics.getColor();
            graphics.setColor(0xffffff);
            graphics.fillRect(font.stringWidth(input.substring(0, l)), 0,
                              font.stringWidth(input.substring(l)), w);
            graphics.setColor(currentColor);
            graphics.drawSubstring(input, l, input.length() - l, font.stringWidth(input.substring(0, l)), 0,
                                   Graphics.TOP | Graphics.LEFT);
        }

        graphics.setColor(0xff8000);

        for (int j = 0; j < delimiters.length; j++) {
            int i1;
            int i2;

            // Each delimiter pairs with its next occurrence, and an unclosed one colors to the
            // line end. Example: in s = "hi"; the quote span runs from 4 to 7, and the search
            // resumes at 8.
            for (int p = 0; p < input.length() && (i1 = input.indexOf(delimiters[j], p)) >= 0; p = i2, p++) {
                if ((i2 = input.indexOf(delimiters[j], i1 + 1)) < 0) {
                    i2 = input.length() - 1;
                }

                int currentColor = graphics.getColor();
                graphics.setColor(0xffffff);
                graphics.fillRect(font.stringWidth(input.substring(0, i1)), 0,
                                  font.stringWidth(input.substring(i1, i2 + 1)), w);
                graphics.setColor(currentColor);
                graphics.drawSubstring(input, i1, (i2 - i1) + 1, font.stringWidth(input.substring(0, i1)), 0,
                                       Graphics.TOP | Graphics.LEFT);
            }
        }

        return img;
    }

    /**
     * Only ASCII letters, digits, underscore and dollar count, so any other char acts as a word
     * boundary.
     */
    private static boolean isIdentifierChar(char ch) {
        if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') ||
             (ch >= 'A' && ch <= 'Z') || (ch == '_') || (ch == '$')) {
          return true;
        }

        return false;
    }
}
