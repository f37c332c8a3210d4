/*
 * Drives one running J2MEditor through lcdui key, pointer and command events, one job per test,
 * and reads its state by reflection on the canvas's fields and methods. startEditor starts the
 * MIDlet once for the class and waits for the sample text. newSample then restores the sample
 * before each test, so each test must leave the canvas on screen. Tests run in name order, and
 * later ones rely on earlier ones: j11 and j13 use the Saved.java that j10 writes, and j13 expects
 * the two open documents that j11 leaves.
 */
package org.braranor.j2meditor;

import static org.braranor.MidletHost.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J2MEditor's jobs, one test each, through the running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J2MEditorTest {
    // the canvas's command menu, in the order J2MEditor adds them
    static final int EDIT = 1, CHECK = 2, GOTO = 3, CREATE = 4, SAVE = 5, LOAD = 6, FILES = 7,
            SETTINGS = 8, HELP = 9, ABOUT = 10;
    /**
     * Raw key codes passed straight to keyPressed; the tests also send -4, -8 and 127 directly.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final String SAMPLE_START = "import javax.microedition.midlet.*;";

    /**
     * Set once in startEditor; J2MEditorRestartTest reassigns both through its static import.
     */
    static MIDlet midlet;
    static Object canvas;

    @BeforeClass
    public static void startEditor() throws Exception {
        midlet = start("org.braranor.j2meditor.J2MEditor");
        canvas = field(midlet, "editorCanvas");
        // Waits up to 100 times 50 ms for the sample to be loaded into the canvas.
        for (int i = 0; i < 100 && !source().startsWith(SAMPLE_START); i++) {
            Thread.sleep(50);
        }
    }

    /** Each test starts on the canvas with the sample, through "Создать". */
    @Before
    public void newSample() throws Exception {
        // Precondition: the previous test ended on the canvas, otherwise this fails before the
        // test runs.
        assertSame(canvas, current());
        menu(CREATE);
        command("Ок");
        assertSame(canvas, current());
    }

    static String source() throws Exception {
        return (String) call(canvas, "getText");
    }

    static String line(int i) throws Exception {
        // The limit -1 keeps trailing empty lines, so "a\n" gives two lines, "a" and "".
        return source().split("\n", -1)[i];
    }

    static int intField(String name) throws Exception {
        return ((Integer) field(canvas, name)).intValue();
    }

    /** Opens the canvas's menu with the right soft key and picks a command by its digit. */
    static void menu(int n) throws Exception {
        key(RIGHT_SOFT);
        // n % 10 maps ABOUT (10) to key '0'; the others map to their own digit, e.g. SAVE to '5'.
        key('0' + n % 10);
    }

    static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            // A 1300 ms pause lets multi-tap commit the pending letter, so "555 555" gives "ll"
            // rather than one letter cycled six times; the final pause commits the last letter.
            if (keys.charAt(i) == ' ') {
                Thread.sleep(1300);
            } else {
                key(keys.charAt(i));
            }
        }
        Thread.sleep(1300);
    }

    /** The middle of text row r, on the screen. */
    static int rowY(int r) throws Exception {
        int h = ((javax.microedition.lcdui.Font) field(canvas, "textFont")).getHeight();
        // Rows are h + 1 pixels apart below contentTop + 1, counted from topLine; e.g. contentTop
        // 20, h 12, topLine 0, r 3 gives 20 + 1 + 39 + 6 = 66.
        return intField("contentTop") + 1 + (r - intField("topLine")) * (h + 1) + h / 2;
    }

    /** The x at which a tap puts the cursor before column col of line r. */
    static int colX(int r, int col) throws Exception {
        javax.microedition.lcdui.Font font = (javax.microedition.lcdui.Font) field(canvas, "textFont");
        // Adds the pixel width of the line's first col characters to the text's left edge.
        return intField("textOffsetX") + 1 + font.substringWidth(line(r), 0, col);
    }

    /** Selects with the pointer from line 3, column 10, to line 4, column 3. */
    static String selectBackwardsOverTwoLines() throws Exception {
        String expected = line(3).substring(0, 10) + line(4).substring(3);
        call(canvas, "pointerPressed", colX(3, 10), rowY(3));
        call(canvas, "pointerDragged", colX(4, 3), rowY(4));
        call(canvas, "pointerReleased", colX(4, 3), rowY(4));
        assertEquals(4, intField("selEndLine"));
        return expected;
    }

    @Test
    public void j01_startShowsTitleAndSample() throws Exception {
        assertEquals("J2MEditor v1.0", call(canvas, "getTitle"));
        assertTrue(source().startsWith(SAMPLE_START));
        assertTrue(source().endsWith("notifyDestroyed();\n}\n}"));
    }

    @Test
    public void j02_multiTapModesSymbolsAndSoftKeys() throws Exception {
        // Multi-tap: 44, 33, 555, a pause, 555 and 666 give "hello".
        type("4433555 555666");
        assertTrue(source(), source().startsWith("helloimport"));
        // Each '*' press changes the letter case mode shown in modeLabel.
        key('*');
        assertEquals("Abc", field(canvas, "modeLabel"));
        type("2");
        key('*');
        key('*');
        assertEquals("ABC", field(canvas, "modeLabel"));
        type("22");
        key('*');
        key('*');
        key('*');
        assertEquals("Abc", field(canvas, "modeLabel"));
        // A long '*' opens the symbol table (editorMode 3); FIRE inserts the selected symbol, here
        // ';', and returns to mode 2.
        hold('*');
        assertEquals(3, intField("editorMode"));
        key(FIRE);
        assertEquals(2, intField("editorMode"));
        assertTrue(source(), source().startsWith("helloAB;import"));
        // Together the left soft key and key -8 remove the two characters "B;".
        key(LEFT_SOFT);
        key(-8);
        assertTrue(source(), source().startsWith("helloAimport"));
        // FIRE in the text breaks the line at the cursor.
        key(FIRE);
        assertEquals("helloA", line(0));
        assertEquals("import javax.microedition.midlet.*;", line(1));
        // The right soft key opens the menu (mode 4); a second press closes it again.
        key(RIGHT_SOFT);
        assertEquals(4, intField("editorMode"));
        key(RIGHT_SOFT);
        assertEquals(2, intField("editorMode"));
    }

    @Test
    public void j02b_pointerScrollsAndSelectsAndTheClearKeyDeletesTheSelection() throws Exception {
        // An x two pixels from the right edge lands on the scroll bar, so dragging to half the
        // height scrolls and moves currentLineIndex past 0.
        int x = ((Integer) call(canvas, "getWidth")).intValue() - 2;
        call(canvas, "pointerPressed", x, rowY(0));
        call(canvas, "pointerDragged", x, ((Integer) call(canvas, "getHeight")).intValue() / 2);
        int k = intField("currentLineIndex");
        assertTrue(k > 0);
        String old = line(k);
        int col = intField("cursorCol");
        // typing goes on in the line that the scroll bar reached
        type("2");
        // The key inserts one letter at cursorCol and leaves the rest of the line as it was.
        assertEquals('a', Character.toLowerCase(line(k).charAt(col)));
        assertEquals(old, line(k).substring(0, col) + line(k).substring(col + 1));
        call(canvas, "pointerReleased", x, rowY(0));
        // after the scroll bar, a drag in the text selects; the clear key deletes the selection
        String joined = selectBackwardsOverTwoLines();
        key(-8);
        assertEquals(joined, line(3));
    }

    @Test
    public void j02c_qwertyDeleteKeyTakesTheCharacterAtTheCursor() throws Exception {
        menu(SETTINGS);
        Form form = (Form) waitFor("Form");
        ((javax.microedition.lcdui.ChoiceGroup) form.get(0)).setSelectedIndex(0, true);
        command("Ок");
        // gotoLine takes a zero-based line index.
        call(canvas, "gotoLine", 7);
        key(127);
        assertEquals("", line(7));
        String joined = selectBackwardsOverTwoLines();
        key(127);
        assertEquals(joined, line(3));
        // the menu in QWERTY mode: arrows and FIRE
        key(RIGHT_SOFT);
        // SETTINGS - 1, that is seven DOWN presses, move from the first menu entry to Settings.
        for (int i = 1; i < SETTINGS; i++) {
            key(DOWN);
        }
        key(FIRE);
        form = (Form) waitFor("Form");
        ((javax.microedition.lcdui.ChoiceGroup) form.get(0)).setSelectedIndex(0, false);
        command("Ок");
        assertEquals(Boolean.FALSE, field(call(canvas, "getSettings"), "qwertyLayout"));
    }

    @Test
    public void j03_highlightingColoursKeywordsAndHashTogglesIt() throws Exception {
        Object settings = call(canvas, "getSettings");
        Object renderer = field(canvas, "fontRenderer");
        Image img = (Image) call(renderer, "renderLine", "int x;",
                javax.microedition.lcdui.Font.getDefaultFont(), Boolean.FALSE, 0, 0);
        int[] pixels = new int[img.getWidth() * img.getHeight()];
        img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        boolean keywordColour = false;
        // The mask drops the alpha byte; one pixel in keyword colour 0x0000c0 is enough.
        for (int i = 0; i < pixels.length; i++) {
            keywordColour |= (pixels[i] & 0xffffff) == 0x0000c0;
        }
        assertTrue(keywordColour);
        // Loaded through the canvas's class loader so the class is the MIDlet's own.
        Class reader = canvas.getClass().getClassLoader().loadClass("unnamed.ResourceReader");
        assertEquals(Boolean.FALSE, call(reader.getConstructor(String.class).newInstance("/none.stx"), "isFound"));
        assertEquals(Boolean.TRUE, field(settings, "useStxFont"));
        // Each long '#' flips useStxFont.
        hold('#');
        assertEquals(Boolean.FALSE, field(settings, "useStxFont"));
        hold('#');
        assertEquals(Boolean.TRUE, field(settings, "useStxFont"));
    }

    @Test
    public void j04_checkReportsNoErrorsOrTheError() throws Exception {
        menu(CHECK);
        Displayable alert = waitFor("Alert");
        assertEquals("Ошибок нет", text(alert));
        command(Alert.DISMISS_COMMAND);
        assertSame(canvas, waitFor("EditorCanvas"));
        type("1");
        menu(CHECK);
        alert = waitFor("Alert");
        assertTrue(text(alert), text(alert).startsWith("Неожиданно"));
        assertTrue(text(alert), text(alert).contains("на линии 1, колонка 1"));
        command(Alert.DISMISS_COMMAND);
        waitFor("EditorCanvas");
        // '#' from the symbol table starts no token: a lexical error, shown the same way
        key(LEFT_SOFT);
        hold('*');
        // 18 presses of key -4 move the symbol table selection to '#'.
        for (int i = 0; i < 18; i++) {
            key(-4);
        }
        key(FIRE);
        assertTrue(source().startsWith("#import"));
        menu(CHECK);
        alert = waitFor("Alert");
        assertEquals("Недопустимый символ \"#\" на линии 1, колонка 1.", text(alert));
        command(Alert.DISMISS_COMMAND);
        waitFor("EditorCanvas");
    }

    @Test
    public void j05_backgroundCheckMarksAndClearsTheErrorLine() throws Exception {
        call(canvas, "gotoLine", 6);
        type("1");
        assertEquals(".d.setCurrent(new Form(\"Привет, Мир!\"));", line(6));
        for (int i = 0; i < 100 && intField("highlightLine") != 6; i++) {
            Thread.sleep(100);
        }
        assertEquals(6, intField("highlightLine"));
        // The mark covers columns 0 to 1, the inserted '.'.
        assertEquals(0, intField("highlightFrom"));
        assertEquals(1, intField("highlightTo"));
        // Deleting the '.' makes the line valid, so the mark is cleared to -1.
        key(LEFT_SOFT);
        for (int i = 0; i < 100 && intField("highlightLine") != -1; i++) {
            Thread.sleep(100);
        }
        assertEquals(-1, intField("highlightLine"));
    }

    @Test
    public void j06_editLineReplacesItAndTypingGoesOn() throws Exception {
        call(canvas, "gotoLine", 3);
        menu(EDIT);
        TextBox box = (TextBox) waitFor("TextBox");
        assertEquals("public class HelloWorld extends MIDlet {", box.getString());
        box.setString("public class Hello extends MIDlet {");
        command("Ок");
        assertSame(canvas, current());
        type("0");
        assertEquals("public class Hello extends MIDlet { ", line(3));
    }

    @Test
    public void j07_gotoLineMovesTheCursor() throws Exception {
        menu(GOTO);
        TextBox box = (TextBox) waitFor("TextBox");
        box.setString("10");
        command("Ок");
        // The box takes a line number from 1, so "10" becomes index 9.
        assertEquals(9, intField("currentLineIndex"));
        type("0");
        assertEquals(" public void destroyApp(boolean f) {", line(9));
    }

    @Test
    public void j08_settingsFormSavesAndLaysOut() throws Exception {
        Object settings = call(canvas, "getSettings");
        menu(SETTINGS);
        Form form = (Form) waitFor("Form");
        javax.microedition.lcdui.ChoiceGroup options =
                (javax.microedition.lcdui.ChoiceGroup) form.get(0);
        // Option 1 is the line number display and option 3 the syntax font, as the asserts that
        // follow check.
        assertTrue(options.isSelected(1));
        assertTrue(options.isSelected(3));
        options.setSelectedIndex(1, false);
        command("Ок");
        assertSame(canvas, current());
        assertEquals(Boolean.FALSE, field(settings, "showLineNumbers"));
        assertEquals(Boolean.FALSE, field(canvas, "showLineNumbers"));
        assertEquals(Boolean.TRUE, field(settings, "useStxFont"));
        menu(SETTINGS);
        // options still refers to the ChoiceGroup from the first opening, so the test relies on
        // the menu showing the same Form again.
        options.setSelectedIndex(1, true);
        options.setSelectedIndex(3, false);
        command("Ок");
        assertEquals(Boolean.TRUE, field(canvas, "showLineNumbers"));
        assertEquals(Boolean.FALSE, field(settings, "useStxFont"));
        // a canvas made anew, as at the next start, reads the saved settings
        Object next = canvas.getClass().getConstructor(javax.microedition.lcdui.Display.class, String.class)
                .newInstance(field(canvas, "display"), "");
        assertEquals(Boolean.FALSE, field(call(next, "getSettings"), "useStxFont"));
        menu(SETTINGS);
        assertFalse(options.isSelected(3));
        options.setSelectedIndex(3, true);
        command("Ок");
        // Turns the syntax font back on for the tests that follow.
        assertEquals(Boolean.TRUE, field(settings, "useStxFont"));
    }

    @Test
    public void j09_createReplacesTheTextWithTheSample() throws Exception {
        type("2");
        menu(CREATE);
        // "Отмена" keeps the typed 'a'.
        command("Отмена");
        assertTrue(source().startsWith("a"));
        menu(CREATE);
        command("Ок");
        assertTrue(source().startsWith(SAMPLE_START));
    }

    @Test
    public void j10_saveWritesIntoAFolderOfTheFileSystem() throws Exception {
        type("2");
        menu(SAVE);
        List list = (List) waitFor("List");
        pick(list, "c/");
        // The ".." entry shows the list now lists the inside of folder c.
        waitForEntry(list, "..");
        command("Сохранить");
        TextBox name = (TextBox) waitFor("TextBox");
        assertEquals(".java", name.getString());
        name.setString("Saved.java");
        command("Сохранить");
        File saved = new File(root("c"), "Saved.java");
        // Waits up to 100 times 50 ms for the canvas to return before reading the file.
        for (int i = 0; i < 100 && current() != canvas; i++) {
            Thread.sleep(50);
        }
        byte[] bytes = new byte[(int) saved.length()];
        FileInputStream in = new FileInputStream(saved);
        in.read(bytes);
        in.close();
        // The file holds the source encoded as windows-1251.
        assertEquals(source(), new String(bytes, "windows-1251"));
        // the file system writes and reads from the offset given
        Object fileSystem = field(midlet, "fileSystem");
        // Writes "ab", bytes 2 and 3 of "..ab"; reading 2 bytes into offset 2 of "...." must give
        // "..ab" again.
        Object stream = call(fileSystem, "openFile", "/c/Offset.txt", 2);
        call(stream, "write", "..ab".getBytes(), 2, 2);
        call(stream, "close");
        stream = call(fileSystem, "openFile", "/c/Offset.txt", 1);
        bytes = new byte[] {'.', '.', '.', '.'};
        call(stream, "read", bytes, 2, 2);
        call(stream, "close");
        assertEquals("..ab", new String(bytes));
    }

    @Test
    public void j11_loadShowsThePickedFileAndGoesUp() throws Exception {
        menu(LOAD);
        List list = (List) waitFor("List");
        waitForEntry(list, "Saved.java");
        // The entry for the parent folder comes first.
        assertEquals("..", list.getString(0));
        pick(list, "..");
        pick(list, "c/");
        pick(list, "Saved.java");
        waitFor("EditorCanvas");
        for (int i = 0; i < 100 && !source().startsWith("aimport"); i++) {
            Thread.sleep(50);
        }
        assertTrue(source().startsWith("aimport"));
        // The Cyrillic text survives the windows-1251 round trip.
        assertTrue(source().contains("Привет, Мир!"));
    }

    @Test
    public void j12_helpAndAboutShowRussianText() throws Exception {
        menu(HELP);
        assertTrue(text(waitFor("Form")).contains("Клавиши 2-9"));
        // These forms use the label "Ok", spelled differently from the "Ок" of the other dialogs,
        // and command matches labels exactly.
        command("Ok");
        assertSame(canvas, current());
        menu(ABOUT);
        assertTrue(text(waitFor("Form")).contains("Редактор исходных текстов Java"));
        command("Ok");
        assertSame(canvas, current());
    }

    @Test
    public void j13_openDocumentsSwitchWithTheirOwnText() throws Exception {
        // the sample of newSample, with a "d", is now the text of Saved.java
        type("3");
        menu(FILES);
        List list = (List) waitFor("List");
        // The two documents are the sample and Saved.java, opened by j11.
        assertEquals(2, list.size());
        assertEquals("HelloWorld.java", list.getString(0));
        assertEquals("Saved.java", list.getString(1));
        pick(list, "HelloWorld.java");
        assertSame(canvas, current());
        String first = source();
        menu(FILES);
        pick((List) waitFor("List"), "Saved.java");
        assertTrue(source(), source().startsWith("d" + SAMPLE_START));
        menu(FILES);
        pick((List) waitFor("List"), "HelloWorld.java");
        // Switching back returns the first document's own text, unchanged.
        assertEquals(first, source());
    }

    @Test
    public void j13b_errorMarkStaysWithinALineThatTabsWiden() throws Exception {
        java.io.FileOutputStream out = new java.io.FileOutputStream(new File(root("c"), "Tabs.java"));
        out.write("class A {\r\n\t\tint x = ;\r\n}".getBytes("windows-1251"));
        out.close();
        menu(LOAD);
        pick((List) waitFor("List"), "Tabs.java");
        for (int i = 0; i < 100 && !source().startsWith("class"); i++) {
            Thread.sleep(50);
        }
        // CR LF is one line break
        assertEquals("class A {\n\t\tint x = ;\n}", source());
        for (int i = 0; i < 100 && intField("highlightLine") != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, intField("highlightLine"));
        // The line "\t\tint x = ;" is 11 characters long, so a mark at 11 stays within it even
        // where tabs widen it on screen.
        assertEquals(11, intField("highlightFrom"));
        assertEquals(11, intField("highlightTo"));
    }

    @Test
    public void j14_exitEndsTheMidlet() throws Exception {
        // Picks the menu entry one UP away, which ends the MIDlet; J2MEditorRestartTest uses the
        // same keys.
        key(RIGHT_SOFT);
        key(UP);
        key(FIRE);
        Thread.sleep(300);
        // A new current MIDlet shows the old one has ended.
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
