/*
 * Runs SyntaxChecker over Java source text: two whole MIDlets that must parse, and broken snippets
 * whose exceptions must report what went wrong. Grammar errors give a ParseException that names
 * the expected tokens, while bad characters, strings and comments give a PositionException. Both
 * report the position through static fields, which the tests read straight after the catch that
 * set them.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SyntaxCheckerTest {
    /**
     * A minimal MIDlet whose string literal holds Cyrillic text.
     */
    static final String SAMPLE = "import javax.microedition.midlet.*;\n"
            + "import javax.microedition.lcdui.*;\n\n"
            + "public class HelloWorld extends MIDlet {\n"
            + "public Display d = Display.getDisplay(this);\n"
            + "public void startApp() {\n"
            + "d.setCurrent(new Form(\"Привет, Мир!\"));\n" + "}\n" + "public void pauseApp() {}\n"
            + "public void destroyApp(boolean f) {\n" + "notifyDestroyed();\n" + "}\n}";

    /**
     * Covers a unicode escape in a comment, a trailing comma in an array initializer, hex, octal
     * and float literals, labelled break and continue, and anonymous and local classes. It also
     * has a qualified inner creation, an array class literal and assert.
     */
    static final String LARGE = "package demo.app;\n"
            + "import java.util.*;\nimport javax.microedition.lcdui.Canvas;\n"
            + "/** A MIDlet with \\u0041 escape */\n"
            + "public final class Game extends javax.microedition.midlet.MIDlet implements Runnable, CommandListener {\n"
            + "  private static final int[][] GRID = {{1, 2}, {3, 4},};\n"
            + "  protected long hex = 0x1FL + 017 + 1e3 > 2.5f ? 1 : 'x';\n"
            + "  String s = \"tab\\t\\\"q\\\"\", t[] = new String[3];\n"
            + "  static { System.out.println(\"init\"); }\n"
            + "  { count = -1; }\n"
            + "  int count;\n"
            + "  public Game() throws Exception { super(); this.count = (int) (hex >>> 2); }\n"
            + "  interface Listener { void changed(int value); int LIMIT = 10; }\n"
            + "  class Inner extends Object { int v; Inner(int v) { this.v = v; } }\n"
            + "  public void run() {\n"
            + "    Vector v = new Vector();\n"
            + "    outer:\n"
            + "    for (int i = 0, j = 10; i < j; i++, j--) {\n"
            + "      while (true) { if (i % 2 == 0) continue outer; else break outer; }\n"
            + "    }\n"
            + "    do { count += 2; count <<= 1; } while (count < 100 && !(count == 5) || count != 7);\n"
            + "    switch (count) { case 1: case 'a': count++; break; default: { count--; } }\n"
            + "    try { Object o = (Object) v; Listener l = new Listener() { public void changed(int x) { ; } };\n"
            + "      l.changed(((Vector) o).size()); int[] a = new int[] {1, 2}; a[0] = a.length;\n"
            + "      Class c = String[].class; boolean b = o instanceof Vector;\n"
            + "    } catch (RuntimeException e) { throw e; } catch (Exception e) { e.printStackTrace(); }\n"
            + "    finally { synchronized (this) { notifyAll(); } }\n"
            + "    class Local { } new Local();\n"
            + "    final Inner in = this.new Inner(~count);\n"
            + "    assert count > 0 : \"positive\";\n"
            + "    return;\n"
            + "  }\n"
            + "  public void commandAction(Command c, Displayable d) { }\n"
            + "  protected void startApp() { }\n"
            + "  protected void pauseApp() { }\n"
            + "  protected void destroyApp(boolean u) { }\n"
            + "}\n";

    /**
     * Builds a new checker for each text, so no state carries over between calls.
     */
    static void check(String text) throws ParseException {
        new SyntaxChecker(text).process();
    }

    @Test
    public void sampleAndLargeMidletPass() throws Exception {
        check(SAMPLE);
        check(LARGE);
    }

    @Test
    public void missingSemicolonGivesTheNextTokenAndWhatWasExpected() throws Exception {
        try {
            check("class A {\n  void f() {\n    int x = 1\n    x++;\n  }\n}");
            fail();
        } catch (ParseException e) {
            assertEquals(4, ParseException.errorLine);
            assertEquals(5, ParseException.errorColumn);
            assertEquals(1, ParseException.tokenImageLength);
            assertTrue(e.getMessage(), e.getMessage().contains("\";\""));
            assertTrue(e.getMessage(), e.getMessage().contains("на линии 4, колонка 5"));
        }
    }

    @Test
    public void unfinishedConstructsNameWhatIsMissing() throws Exception {
        // Each row holds the source and then two fragments that the message's list of expected
        // tokens must contain.
        String[][] cases = {
            {"class A { void f() { try { } } }", "\"catch\" ...", "\"finally\" ..."},
            {"class A {\n  int a;\n", "<EOF>", "\"}\" ..."},
            {"class A { void f() { x = 1 + ; } }", "<IDENTIFIER> ...", "\"new\" ..."},
            {"class A { void f() { switch (x) { x++; } } }", "\"case\" ...", "\"default\" ..."},
        };
        for (int i = 0; i < cases.length; i++) {
            try {
                check(cases[i][0]);
                // Fails with the source text, so a case that parses is named in the report.
                fail(cases[i][0]);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
                assertTrue(e.getMessage(), e.getMessage().contains(cases[i][2]));
            }
        }
        try {
            check("class A { /* open\n }");
            fail();
        } catch (PositionException e) {
            assertEquals(1, PositionException.line);
            assertEquals(11, PositionException.column);
        }
    }

    @Test
    public void lexicalErrorsGivePositionException() throws Exception {
        try {
            check("class A {\n  String s = \"open;\n}");
            fail();
        } catch (PositionException e) {
            assertEquals(2, PositionException.line);
            // Column 14 is the opening quote of the string that never closes.
            assertEquals(14, PositionException.column);
        }
        try {
            check("class A {\n  int a = 1;  # \n}");
            fail();
        } catch (PositionException e) {
            assertEquals(2, PositionException.line);
            assertEquals(15, PositionException.column);
        }
        try {
            check("class A { void f() { char c = 'ab'; } }");
            fail();
        } catch (PositionException e) {
            assertEquals(1, PositionException.line);
            // Column 31 is the opening quote of 'ab', since a char literal holds one character.
            assertEquals(31, PositionException.column);
        }
        // Simple, quote, unicode, octal and zero escapes are all valid char literals.
        check("class A { char[] c = {'a', '\\n', '\\'', '\\u0041', '\\101', '\\0'}; }");
    }

    @Test
    public void setTextChecksTheSameTextAlike() throws Exception {
        // One checker is reused: the same broken text must give the same message both times, and a
        // valid text must parse twice in a row.
        SyntaxChecker checker = new SyntaxChecker("");
        String broken = "class A { void f() { g( } }";
        String[] messages = new String[2];
        for (int i = 0; i < 2; i++) {
            checker.setText(broken);
            try {
                checker.process();
                fail();
            } catch (ParseException e) {
                messages[i] = e.getMessage();
            }
        }
        assertEquals(messages[0], messages[1]);
        checker.setText(SAMPLE);
        checker.process();
        checker.process();
    }
}
