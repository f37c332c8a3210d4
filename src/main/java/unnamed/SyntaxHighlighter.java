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
    private String[][] korenGroups;
    private int[] bonkColours;
    private char[] gammaPray;
    private String tayamYojami;
    private String zanyAaye;
    private String kpgGaGalis;

    // Конструктор
    public SyntaxHighlighter(String pathToSTX)
    {
        // Resource layout: short signature -5430, int group count, then per group an int colour,
        // an int word count and that many UTF words; int delimiter count and the chars; then
        // block-comment start, block-comment end and line-comment UTF strings.
        DataInputStream iis = new DataInputStream(getClass().getResourceAsStream(pathToSTX));
        try
        {
	  // Проверка сигнатуры файла
            if (iis.readShort() != -5430)
            {
                throw new IllegalArgumentException("This is not Higlighter *.stx file!");
            }
	  // Количество групп ключевых слов
            int kolByGroups = iis.readInt();
            bonkColours = new int[kolByGroups];
            korenGroups = new String[kolByGroups][];
            for (int i = 0; i < kolByGroups; i++)
            {
	      // Заполнить группу
                bonkColours[i] = iis.readInt();
                int bobror = iis.readInt();
                korenGroups[i] = new String[bobror];
                for (int j = 0; j < bobror; j++)
                {
                    korenGroups[i][j] = iis.readUTF();
                }
            }
	  // Количество делимитеров
            int Frexy = iis.readInt();
            gammaPray = new char[Frexy];
            for (int i = 0; i < Frexy; i++)
            {
	      // Символ делимителя
                gammaPray[i] = iis.readChar();
            }
	  // Начало многострочного комментария
            tayamYojami = iis.readUTF();
	  // Конец многострочного комментария
            zanyAaye = iis.readUTF();
	  // Однострочный комментарий
            kpgGaGalis = iis.readUTF();
        }
        catch (IOException ex)
        {
            // A read failure is only printed; fields not read by then stay null.
            ex.printStackTrace();
        }
    }

    // Нарисовать текст с подсветкой
    public final Image renderText(String zaman, Font rendererFont, boolean animatecursor, int selStart, int selEnd, boolean notEditable)
    {
        int ww = rendererFont.stringWidth(zaman);
        // An empty string measures zero wide, and Image.createImage rejects a zero size, so the
        // width is raised to one pixel.
        if (zaman.equals("")) ww = 1;
        Image aya;
        Graphics gra;
        aya = Image.createImage(ww, rendererFont.getHeight());
        gra = aya.getGraphics();
        gra.setFont(rendererFont);
        if (notEditable)
        {
            gra.setColor(0xcccccc);
        }
        else
        {
            gra.setColor(0xffffff);
        }
        gra.fillRect(0, 0, ww, rendererFont.getHeight());
        if (animatecursor)
        {
            gra.setColor(0xFF0000);
            gra.fillRect(rendererFont.stringWidth(zaman.substring(0, selStart)), 0, rendererFont.stringWidth(zaman.substring(selStart, selEnd)), rendererFont.getHeight());
        }
        gra.setColor(0x000000);
        // All text is first drawn black; each highlight pass below repaints its span over a box of
        // the background colour, so later passes (block comments, line comment, quotes) cover earlier ones.
        gra.drawString(zaman, 0, 0, Graphics.LEFT | Graphics.TOP);
	// Highlight groups
        int dra = 0;
        for (int gN = 0; gN < korenGroups.length; gN++)
        {
            gra.setColor(bonkColours[gN]);
            int seem = 0;
            for (int dN = 0; dN < korenGroups[gN].length; dN++)
            {
                // After a miss seem is -1, and indexOf treats a negative start as 0, so the next
                // word of the group is searched from the line start.
                do
                {
		  // Ищем слово в строке, начиная с текущей позиции
                    if (seem >= zaman.length()) break;
                    seem = zaman.indexOf(korenGroups[gN][dN], seem);
                    if (seem >= 0)
                    {
                        char mambaino;
		      // Символ после найденного слова ('.' в конце строки)
                        if (seem + korenGroups[gN][dN].length() < zaman.length())
                        {
                            mambaino = zaman.charAt(seem + korenGroups[gN][dN].length());
                        }
                        else
                        {
                            mambaino = '.';
                        }
                        char barakla;
		      // Символ перед найденным словом ('.' в начале строки)
                        if (seem > 0)
                        {
                            barakla = zaman.charAt(seem - 1);
                        }
                        else
                        {
                            barakla = '.';
                        }
                        // Example: keyword "int" inside "print" is skipped because 'r' precedes
                        // it.
                        if ((!isIdentifierChar(mambaino)) && (!isIdentifierChar(barakla)))
                            // Подсвечиваем только отдельные слова, а не части идентификаторов
                        {
                            int bambaraka = gra.getColor();
                            gra.setColor(notEditable ? 0xcccccc : 0xffffff);
                            gra.fillRect(rendererFont.stringWidth(zaman.substring(0, seem)), 0, rendererFont.stringWidth(korenGroups[gN][dN]), ww);
                            gra.setColor(bambaraka);
                            gra.drawSubstring(zaman, seem, korenGroups[gN][dN].length(), rendererFont.stringWidth(zaman.substring(0, seem)), 0, Graphics.LEFT | Graphics.TOP);
                        }
			  // Продолжаем поиск со следующего символа
                        seem++;
                    }
                }
                while (seem >= 0);
            }
        }
	// Highlight block comments
        gra.setColor(0x008000);
        int seem;
        int tAskigra = 0;
        // endSeem is the start of the end marker; the +2 spans take both markers as two characters
        // long. With no end marker, the span runs to the end of the line.
        while ((tAskigra < zaman.length()) && ((seem = zaman.indexOf(tayamYojami, tAskigra)) >= 0))
        {
            int endSeem = zaman.indexOf(zanyAaye, seem + 2);
            if (endSeem < 0) endSeem = zaman.length() - 2;
            int bambaraka = gra.getColor();
            gra.setColor(notEditable ? 0xcccccc : 0xffffff);
            gra.fillRect(rendererFont.stringWidth(zaman.substring(0, seem)), 0, rendererFont.stringWidth(zaman.substring(seem, endSeem + 2)), ww);
            gra.setColor(bambaraka);
            gra.drawSubstring(zaman, seem, endSeem - seem + 2, rendererFont.stringWidth(zaman.substring(0, seem)), 0, Graphics.LEFT | Graphics.TOP);
            // Search resumes one past endSeem, so the loop ends once it passes the line end.
            tAskigra = endSeem;
            tAskigra++;
        }
	// highlight line comments
        if ((seem = zaman.indexOf(kpgGaGalis)) >= 0)
        {
            int bambaraka = gra.getColor();
            gra.setColor(notEditable ? 0xcccccc : 0xffffff);
            gra.fillRect(rendererFont.stringWidth(zaman.substring(0, seem)), 0, rendererFont.stringWidth(zaman.substring(seem)), ww);
            gra.setColor(bambaraka);
            gra.drawSubstring(zaman, seem, zaman.length() - seem, rendererFont.stringWidth(zaman.substring(0, seem)), 0, Graphics.LEFT | Graphics.TOP);
        }
	// highlight quotes
        gra.setColor(0xff8000);
        // Each delimiter pairs with its next occurrence, both included; an unclosed one runs to
        // the last character. Example: in x="ab" the span is the four chars "ab" with quotes.
        for (int mi = 0; mi < gammaPray.length; mi++)
        {
            tAskigra = 0;
            while (tAskigra < zaman.length() && (seem = zaman.indexOf(gammaPray[mi], tAskigra)) >= 0)
            {
                int endSeem = zaman.indexOf(gammaPray[mi], seem + 1);
                if (endSeem < 0) endSeem = zaman.length() - 1;
                int bambaraka = gra.getColor();
                gra.setColor(notEditable ? 0xcccccc : 0xffffff);
                gra.fillRect(rendererFont.stringWidth(zaman.substring(0, seem)), 0, rendererFont.stringWidth(zaman.substring(seem, endSeem + 1)), ww);
                gra.setColor(bambaraka);
                gra.drawSubstring(zaman, seem, endSeem - seem + 1, rendererFont.stringWidth(zaman.substring(0, seem)), 0, Graphics.LEFT | Graphics.TOP);
                tAskigra = endSeem;
                tAskigra++;
            }
        }
        return aya;
    }
/* Процедура проверки символа на принадлежность имени идентификатора*/
    private static boolean isIdentifierChar(char g)
    {
        // ASCII letters, digits, '_' and '$' only; every other character, non-ASCII letters
        // included, is a word boundary.
        if ((((g >= '0') && (g <= '9')) || ((g >= 'a') && (g <= 'z')) || ((g >= 'A') && (g <= 'Z')) || (g == '_') || (g == '$')))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
