package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads keyword groups, quote delimiters and comment markers from an .stx resource, then renders
 * one line of text into an image with those parts coloured.
 */
public final class SyntaxHighlighter
{

    // Поля
    private String[][] keywords;
    private int[] keywordColors;
    private char[] delimiters;
    private String commentStart;
    private String commentEnd;
    private String lineComment;

    // Конструктор
    public SyntaxHighlighter(String pathToSTX)
    {
        // Resource layout: short signature -5430, int group count, then per group an int colour,
        // an int word count and that many UTF words; int delimiter count and the chars; then
        // block-comment start, block-comment end and line-comment UTF strings.
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(pathToSTX));
        try
        {
	  // Проверка сигнатуры файла
            if (stream.readShort() != -5430)
            {
                throw new IllegalArgumentException("This is not Higlighter *.stx file!");
            }
	  // Количество групп ключевых слов
            int groupCount = stream.readInt();
            keywordColors = new int[groupCount];
            keywords = new String[groupCount][];
            for (int i = 0; i < groupCount; i++)
            {
	      // Заполнить группу
                keywordColors[i] = stream.readInt();
                int wordCount = stream.readInt();
                keywords[i] = new String[wordCount];
                for (int j = 0; j < wordCount; j++)
                {
                    keywords[i][j] = stream.readUTF();
                }
            }
	  // Количество делимитеров
            int delimiterCount = stream.readInt();
            delimiters = new char[delimiterCount];
            for (int i = 0; i < delimiterCount; i++)
            {
	      // Символ делимителя
                delimiters[i] = stream.readChar();
            }
	  // Начало многострочного комментария
            commentStart = stream.readUTF();
	  // Конец многострочного комментария
            commentEnd = stream.readUTF();
	  // Однострочный комментарий
            lineComment = stream.readUTF();
        }
        catch (IOException ex)
        {
            // A read failure is only printed; fields not read by then stay null.
            ex.printStackTrace();
        }
    }

    // Нарисовать текст с подсветкой
    public final Image renderText(String text, Font rendererFont, boolean hasSelection, int selStart, int selEnd, boolean notEditable)
    {
        int width = rendererFont.stringWidth(text);
        // An empty string measures zero wide, and Image.createImage rejects a zero size, so the
        // width is raised to one pixel.
        if (text.equals("")) width = 1;
        Image image;
        Graphics graphics;
        image = Image.createImage(width, rendererFont.getHeight());
        graphics = image.getGraphics();
        graphics.setFont(rendererFont);
        if (notEditable)
        {
            graphics.setColor(0xcccccc);
        }
        else
        {
            graphics.setColor(0xffffff);
        }
        graphics.fillRect(0, 0, width, rendererFont.getHeight());
        if (hasSelection)
        {
            graphics.setColor(0xFF0000);
            graphics.fillRect(rendererFont.stringWidth(text.substring(0, selStart)), 0, rendererFont.stringWidth(text.substring(selStart, selEnd)), rendererFont.getHeight());
        }
        graphics.setColor(0x000000);
        // All text is first drawn black; each highlight pass below repaints its span over a box of
        // the background colour, so later passes (block comments, line comment, quotes) cover earlier ones.
        graphics.drawString(text, 0, 0, Graphics.LEFT | Graphics.TOP);
	// Highlight groups
        for (int gN = 0; gN < keywords.length; gN++)
        {
            graphics.setColor(keywordColors[gN]);
            int position = 0;
            for (int dN = 0; dN < keywords[gN].length; dN++)
            {
                // After a miss position is -1, and indexOf treats a negative start as 0, so the
                // next word of the group is searched from the line start.
                do
                {
		  // Ищем слово в строке, начиная с текущей позиции
                    if (position >= text.length()) break;
                    position = text.indexOf(keywords[gN][dN], position);
                    if (position >= 0)
                    {
                        char postFix;
		      // Символ после найденного слова ('.' в конце строки)
                        if (position + keywords[gN][dN].length() < text.length())
                        {
                            postFix = text.charAt(position + keywords[gN][dN].length());
                        }
                        else
                        {
                            postFix = '.';
                        }
                        char preFix;
		      // Символ перед найденным словом ('.' в начале строки)
                        if (position > 0)
                        {
                            preFix = text.charAt(position - 1);
                        }
                        else
                        {
                            preFix = '.';
                        }
                        // Example: keyword "int" inside "print" is skipped because 'r' precedes
                        // it.
                        if ((!isIdentifierChar(postFix)) && (!isIdentifierChar(preFix)))
                            // Подсвечиваем только отдельные слова, а не части идентификаторов
                        {
                            int currentColor = graphics.getColor();
                            graphics.setColor(notEditable ? 0xcccccc : 0xffffff);
                            graphics.fillRect(rendererFont.stringWidth(text.substring(0, position)), 0, rendererFont.stringWidth(keywords[gN][dN]), width);
                            graphics.setColor(currentColor);
                            graphics.drawSubstring(text, position, keywords[gN][dN].length(), rendererFont.stringWidth(text.substring(0, position)), 0, Graphics.LEFT | Graphics.TOP);
                        }
			  // Продолжаем поиск со следующего символа
                        position++;
                    }
                }
                while (position >= 0);
            }
        }
	// Highlight block comments
        graphics.setColor(0x008000);
        int position;
        int searchFrom = 0;
        // endPosition is the start of the end marker; the +2 spans take both markers as two
        // characters long. With no end marker, the span runs to the end of the line.
        while ((searchFrom < text.length()) && ((position = text.indexOf(commentStart, searchFrom)) >= 0))
        {
            int endPosition = text.indexOf(commentEnd, position + 2);
            if (endPosition < 0) endPosition = text.length() - 2;
            int currentColor = graphics.getColor();
            graphics.setColor(notEditable ? 0xcccccc : 0xffffff);
            graphics.fillRect(rendererFont.stringWidth(text.substring(0, position)), 0, rendererFont.stringWidth(text.substring(position, endPosition + 2)), width);
            graphics.setColor(currentColor);
            graphics.drawSubstring(text, position, endPosition - position + 2, rendererFont.stringWidth(text.substring(0, position)), 0, Graphics.LEFT | Graphics.TOP);
            // Search resumes one past endPosition, so the loop ends once it passes the line end.
            searchFrom = endPosition;
            searchFrom++;
        }
	// highlight line comments
        if ((position = text.indexOf(lineComment)) >= 0)
        {
            int currentColor = graphics.getColor();
            graphics.setColor(notEditable ? 0xcccccc : 0xffffff);
            graphics.fillRect(rendererFont.stringWidth(text.substring(0, position)), 0, rendererFont.stringWidth(text.substring(position)), width);
            graphics.setColor(currentColor);
            graphics.drawSubstring(text, position, text.length() - position, rendererFont.stringWidth(text.substring(0, position)), 0, Graphics.LEFT | Graphics.TOP);
        }
	// highlight quotes
        graphics.setColor(0xff8000);
        // Each delimiter pairs with its next occurrence, both included; an unclosed one runs to
        // the last character. Example: in x="ab" the span is the four chars "ab" with quotes.
        for (int mi = 0; mi < delimiters.length; mi++)
        {
            searchFrom = 0;
            while (searchFrom < text.length() && (position = text.indexOf(delimiters[mi], searchFrom)) >= 0)
            {
                int endPosition = text.indexOf(delimiters[mi], position + 1);
                if (endPosition < 0) endPosition = text.length() - 1;
                int currentColor = graphics.getColor();
                graphics.setColor(notEditable ? 0xcccccc : 0xffffff);
                graphics.fillRect(rendererFont.stringWidth(text.substring(0, position)), 0, rendererFont.stringWidth(text.substring(position, endPosition + 1)), width);
                graphics.setColor(currentColor);
                graphics.drawSubstring(text, position, endPosition - position + 1, rendererFont.stringWidth(text.substring(0, position)), 0, Graphics.LEFT | Graphics.TOP);
                searchFrom = endPosition;
                searchFrom++;
            }
        }
        return image;
    }
/* Процедура проверки символа на принадлежность имени идентификатора*/
    private static boolean isIdentifierChar(char ch)
    {
        // ASCII letters, digits, '_' and '$' only; every other character, non-ASCII letters
        // included, is a word boundary.
        if ((((ch >= '0') && (ch <= '9')) || ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || (ch == '_') || (ch == '$')))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
