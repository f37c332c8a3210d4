package org.braranor.visualstudio;

import static org.braranor.MidletHost.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ForStatement;
import unnamed.StringUtil;
import unnamed.SyntaxChecker;

/**
 * VisualStudioME's jobs, one test each, through the running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VisualStudioMETest {
    /**
     * Negative key codes for the arrows and fire, passed to key; the tests also send character
     * codes such as '*', '#', '0' and digits.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Set once in startDesigner and read by every test, so a test that leaves another screen
     * current affects the ones after it.
     */
    static MIDlet midlet;
    static Object mainCanvas;

    @BeforeClass
    public static void startDesigner() throws Exception {
        midlet = start("org.braranor.visualstudio.VisualStudioME");
        mainCanvas = field(midlet, "mainCanvas");
    }

    static Object menu(int i) throws Exception {
        return call(mainCanvas, "getItem", i);
    }

    /**
     * Unboxes a private int field read by reflection; a field that doesn't hold an Integer throws
     * ClassCastException.
     */
    static int intField(Object o, String name) throws Exception {
        return ((Integer) field(o, name)).intValue();
    }

    /** Picks an item of the main menu with the keys: menu 0 "Проект", 1 "Экран". */
    static void choose(int menu, int item) throws Exception {
        // The keys below go to whatever screen is current, so a different screen here would make
        // the loops run on keys that never reach the menus.
        assertSame(mainCanvas, current());
        Object workspace = field(mainCanvas, "workspace");
        // LEFT has no bound, so a menu index that LEFT never lands on would hang the test; the
        // same holds for DOWN and the item below.
        while (intField(workspace, "currentIndex") != menu) {
            key(LEFT);
        }
        while (intField(menu(menu), "selected") != item) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** "Назад", the one command of the text canvas's menu. */
    static void back() throws Exception {
        // Key code -7 opens the menu and '1' picks its first command.
        key(-7);
        key('1');
    }

    @Test
    public void j1_mainMenuShowsSplashAndMenusAndKeysMoveThem() throws Exception {
        assertSame(mainCanvas, current());
        assertNotNull(field(mainCanvas, "splashImage"));
        assertEquals("Проект", call(menu(0), "getName"));
        assertEquals("Экран", call(menu(1), "getName"));
        Object workspace = field(mainCanvas, "workspace");
        // At startup the workspace has menu 1, "Экран", current.
        assertEquals(1, intField(workspace, "currentIndex"));
        // the menus are laid out anew after a reset
        Object project = menu(0), screen = menu(1);
        call(mainCanvas, "reset");
        call(mainCanvas, "setItem", project);
        call(mainCanvas, "setItem", screen);
        assertEquals(1, intField(workspace, "currentIndex"));
        // without a splash the menus are painted alone
        java.lang.reflect.Field splash = mainCanvas.getClass().getDeclaredField("splashImage");
        splash.setAccessible(true);
        Object image = splash.get(mainCanvas);
        // The splash is cleared only for this one paint and restored right after, so later tests
        // still see it.
        splash.set(mainCanvas, null);
        Image painted = Image.createImage(100, 100);
        call(mainCanvas, "paint", painted.getGraphics());
        splash.set(mainCanvas, image);
        // A new mutable MIDP image starts all white, so any pixel whose RGB, with alpha masked
        // off, isn't 0xffffff shows that paint drew something.
        int[] pixels = new int[100 * 100];
        painted.getRGB(pixels, 0, 100, 0, 0, 100, 100);
        boolean drawn = false;
        for (int i = 0; i < pixels.length; i++) {
            drawn |= (pixels[i] & 0xffffff) != 0xffffff;
        }
        assertTrue(drawn);
        key(DOWN);
        assertEquals(1, intField(menu(1), "selected"));
        // From selection 1, two UP presses pass 0 and wrap to 3, the last item.
        key(UP);
        key(UP);
        assertEquals(3, intField(menu(1), "selected"));
        // RIGHT lowers currentIndex, here from 1 to 0.
        key(RIGHT);
        assertEquals(0, intField(workspace, "currentIndex"));
        // After '*', DOWN is checked against menu 0's offsetY (7), and after '#', LEFT against the
        // workspace's offsetX (5). After '0', DOWN moves the selection again.
        key('*');
        key(DOWN);
        assertEquals(7, intField(menu(0), "offsetY"));
        key('#');
        key(LEFT);
        assertEquals(5, intField(workspace, "offsetX"));
        key('0');
        key(DOWN);
        assertEquals(1, intField(menu(0), "selected"));
        key(UP);
    }

    @Test
    public void j2_designerShowsTheAddedScreensAndMovesThem() throws Exception {
        // Item 0 of "Экран" opens the designer canvas, and FIRE there opens the code editor, which
        // back() leaves.
        choose(1, 0);
        Object designer = waitFor("visualstudio.EditorCanvas");
        key(FIRE);
        Object editor = waitFor("unnamed.EditorCanvas");
        back();
        choose(1, 1);
        // Item 1 shows the same designer instance again.
        assertSame(designer, waitFor("visualstudio.EditorCanvas"));
        Object navigator = field(designer, "editor");
        assertEquals("form1", call(call(designer, "getItem", 0), "getName"));
        assertEquals("list2", call(call(designer, "getItem", 1), "getName"));
        assertEquals(1, intField(navigator, "currentIndex"));
        Object form = call(designer, "getItem", 0), list = call(designer, "getItem", 1);
        // After refresh and adding both screens back, the navigator still has index 1 current.
        call(designer, "refresh");
        call(designer, "setItem", form);
        call(designer, "setItem", list);
        assertEquals(1, intField(navigator, "currentIndex"));
        key(LEFT);
        assertEquals(0, intField(navigator, "currentIndex"));
        // Each '*' steps the navigator's mode: in "Перемещение" DOWN moves item 0 by 2 pixels; in
        // "Скроллинг" RIGHT shifts the view to offsetX -5.
        key('*');
        assertEquals("Перемещение", call(navigator, "getModeName"));
        int y = intField(call(designer, "getItem", 0), "offsetY");
        key(DOWN);
        assertEquals(y + 2, intField(call(designer, "getItem", 0), "offsetY"));
        key('*');
        assertEquals("Скроллинг", call(navigator, "getModeName"));
        key(RIGHT);
        assertEquals(-5, intField(navigator, "offsetX"));
        // A third '*' returns to the first mode, where FIRE opens the editor instance seen
        // earlier.
        key('*');
        key(FIRE);
        assertSame(editor, current());
        back();
    }

    @Test
    public void j3_codeListsTheScreensAndPassesTheCheck() throws Exception {
        choose(0, 1);
        Object editor = waitFor("unnamed.EditorCanvas");
        String code = (String) call(editor, "getText");
        assertTrue(code, code.contains("public Form form1 = new Form(\"form1\");"));
        assertTrue(code, code.contains("public List list2 = new List(\"list2\", List.IMPLICIT);"));
        assertTrue(code, code.contains("public void startApp ()"));
        assertTrue(code, code.contains("public void pauseApp ()"));
        assertTrue(code, code.contains("public void destroyApp (boolean unconditional)"));
        // process throws ParseException if the generated code doesn't parse, which fails the test.
        new SyntaxChecker(code).process();
        // a digit past the menu's commands only closes it; a tap on its bottom edge picks the last
        key(-7);
        key('5');
        // '5' is past the commands, so the menu closes and the editor stays in mode 2.
        assertEquals(2, intField(editor, "editorMode"));
        key(-7);
        // The release point is one pixel inside menuX on menuY + menuHeight, the menu's bottom
        // edge; the last command there returns to the main canvas.
        call(editor, "pointerReleased", intField(editor, "menuX") + 1,
                intField(editor, "menuY") + intField(editor, "menuHeight"));
        assertSame(mainCanvas, waitFor("MainCanvas"));
    }

    @Test
    public void j3b_codeModelKeepsTypesStatementsAndEquality() throws Exception {
        // Nesting a two-dimension TypeRef in another of dimension 2 still prints two bracket
        // pairs, after a "private" modifier.
        assertEquals("private Form[][]", new TypeRef(new TypeRef("Form", 2), 2).toString());
        // Hash codes here depend only on the name: the type, the initial value and a method's
        // return type make no difference.
        assertEquals(new FieldDecl(TypeNames.INT, "x").hashCode(),
                new FieldDecl(TypeNames.LONG, "x", "1").hashCode());
        assertEquals(new MethodDecl(TypeNames.INT, "f", "int a").hashCode(),
                new MethodDecl(TypeNames.VOID, "f", "int a").hashCode());
        MethodDecl method = new MethodDecl(TypeNames.VOID, "f", "int n, String[] names");
        // Names only, joined by commas with no spaces.
        assertEquals("n,names", method.getParamNames());
        method.addBody(new ForStatement("int i = 0", "i < n", "i++", "n--;"));
        // The rename reaches the for header, which is printed with no spaces after its semicolons.
        method.replaceText("n", "count", false);
        assertEquals("for(int i = 0;i < count;i++)", method.getStatements()[0].getHeader());
        // whole words only, and each once, even where the replacement holds the word
        assertEquals("max = y + y", StringUtil.replaceWord("max = x + x", "x", "y"));
        // The replacement is not scanned again, so "x" to "xx" stops at "xx" instead of growing.
        assertEquals("xx", StringUtil.replaceWord("x", "x", "xx"));
        StringBuffer buffer = new StringBuffer("a-a");
        StringUtil.replaceInBuffer(buffer, "a", "aa");
        assertEquals("aa-aa", buffer.toString());
    }

    @Test
    public void j4_saveWritesTheEditorTextToTheFile() throws Exception {
        choose(0, 2);
        TextBox path = (TextBox) waitFor("TextBox");
        assertEquals("/c/Midlet.java", path.getString());
        // "Ок" saves the editor text under the path shown.
        command("Ок");
        File file = new File(root("c"), "Midlet.java");
        // Polls up to 100 times, 50 ms apart (about 5 s), while the file is still empty, because
        // the write may finish after the command returns.
        for (int i = 0; i < 100 && file.length() == 0; i++) {
            Thread.sleep(50);
        }
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(bytes);
        in.close();
        // The bytes are decoded with the platform default charset before being compared with the
        // editor's text.
        assertEquals(call(field(midlet, "editor"), "getText"), new String(bytes));
        assertSame(mainCanvas, current());
        // create makes the file and delete removes it
        Object access = midlet.getClass().getClassLoader().loadClass("unnamed.FileAccess")
                .getMethod("forPath", String.class).invoke(null, "/c/Empty.java");
        call(access, "create");
        assertTrue(new File(root("c"), "Empty.java").exists());
        call(access, "delete");
        assertFalse(new File(root("c"), "Empty.java").exists());
        call(access, "close");
    }

    @Test
    public void j5_exitEndsTheMidlet() throws Exception {
        // Item 3 of "Проект" exits. After 300 ms the emulator must no longer report this MIDlet as
        // current.
        choose(0, 3);
        Thread.sleep(300);
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
