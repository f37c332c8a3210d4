/*
 * A text editor drawn by hand on a GameCanvas: text lives in lines, a Vector of TextLine, and
 * lineBuffer holds an editable copy of the row at currentLineIndex, so each move to another row
 * reloads lineBuffer and each edit writes a new TextLine back. keyPressed picks a branch by
 * editorMode (loading, editing, symbol table, command menu) and by the QWERTY setting: QWERTY keys
 * map straight to characters, while the keypad uses multi-tap tables, a held '*' for the symbol
 * table and held digits for the digit itself. Pointer events place the cursor, drag a selection
 * between selStart and selEnd, drag the scroll thumb or pick from the command menu, which the
 * canvas draws itself and reports to its CommandListener. A thread started by the constructor
 * polls every 50 ms to blink the cursor, commit a pending multi-tap character and open the symbol
 * table. Settings come from the "J2MEditor.settings" record store, and layout, run from the
 * constructor, sizes the view, the menu and the symbol image.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class EditorCanvas
extends GameCanvas
implements Runnable {
    /**
     * Multi-tap tables: the n-th quick press of a key types entry n-1, wrapping to the first after
     * the last, and each table ends with the key's digit; key1Chars has 14 entries, so '1' comes
     * on the 14th press.
     */
    private static char[] key1Chars = new char[]{'.', ',', '-', '?', '!', '\'', '\"', '+', '/', ':', ';', '(', ')', '1'};
    private static char[] key2Chars = new char[]{'a', 'b', 'c', '2'};
    private static char[] key3Chars = new char[]{'d', 'e', 'f', '3'};
    private static char[] key4Chars = new char[]{'g', 'h', 'i', '4'};
    private static char[] key5Chars = new char[]{'j', 'k', 'l', '5'};
    private static char[] key6Chars = new char[]{'m', 'n', 'o', '6'};
    private static char[] key7Chars = new char[]{'p', 'q', 'r', 's', '7'};
    private static char[] key8Chars = new char[]{'t', 'u', 'v', '8'};
    private static char[] key9Chars = new char[]{'w', 'x', 'y', 'z', '9'};
    private static char[] key0Chars = new char[]{' ', '0'};
    /**
     * Symbol table contents, laid out row by row in cells symbolCols wide; symbolIndex points into
     * this array.
     */
    private static char[] symbolChars = new char[]{';', '(', ')', '{', '}', '[', ']', '!', '-', '_', '+', '=', '|', '\\', '/', '\"', '\'', '@', '#', '$', '%', '^', '&', '*', ':', '<', '>', '?', '.', ','};
    private SettingsStore settings;
    // 1 = loading, 2 = editing, 3 = symbol table, 4 = command menu
    public int editorMode;
    /**
     * Rows of text as TextLine objects; setText and every edit keep at least one row, which paint
     * and the thumb drag divide by.
     */
    private Vector lines;
    private int currentLineIndex;
    /**
     * Editable copy of the row at currentLineIndex; edits change it and then store a new TextLine
     * built from it.
     */
    private StringBuffer lineBuffer = new StringBuffer();
    /**
     * Key of the pending multi-tap character and how many extra presses it has had; repeatCount
     * indexes that key's table.
     */
    private int lastKeyCode = Integer.MIN_VALUE;
    private int repeatCount = 0;
    private Font textFont = null;
    private Font smallFont = null;
    private Font titleFont = null;
    /**
     * Right limit for cursorX plus textOffsetX, set by layout as the canvas width minus the
     * starting text offset.
     */
    private int contentRight = 0;
    /**
     * Height of the text area, the canvas height minus contentTop, not a y coordinate.
     */
    private int contentBottom = 0;
    private int contentTop = 10;
    /**
     * Horizontal shift applied to text in paint; scrollToCursor lowers it to scroll long rows, so
     * it can go negative.
     */
    private int textOffsetX = 10;
    private int titleBarHeight;
    // 1 = abc, 2 = ABC, 3 = 123, 4 = Abc
    private int inputMode = 1;
    private String modeLabel = "abc";
    private String title = "";
    /**
     * Time '*' went down in editing mode, or -1 when no press is being timed.
     */
    private long starKeyTime;
    private int symbolIndex;
    private Image symbolImage;
    private int symbolCols;
    private int symbolCellWidth;
    private int symbolCellHeight;
    private long lastEditTime = 0L;
    /**
     * Milliseconds without a repeat press after which run commits the pending multi-tap character.
     */
    private long idleTimeout = 1000L;
    /**
     * Cursor column in characters, from 0 up to the row length; cursorX is the same position in
     * pixels, set by scrollToCursor.
     */
    private int cursorCol = 0;
    private int cursorX = 0;
    private boolean cursorVisible = true;
    private long blinkInterval = 500L;
    private long lastBlinkTime = 0L;
    /**
     * True when the next digit starts a new character; false while a multi-tap character is
     * pending, which also hides the cursor in paint.
     */
    private boolean awaitingNextKey = true;
    private int gutterWidth;
    private int visibleRows;
    /**
     * Selection as an anchor (selStart) and a moving end (selEnd) by row, column and pixel x
     * within the row; equal row and column mean no selection. Start may lie after end, so each
     * user orders the two first.
     */
    private int selStartLine;
    private int selStartX;
    private int selStartCol;
    private int selEndLine;
    private int selEndCol;
    private int selEndX;
    private boolean selecting;
    /**
     * First row drawn; the navigation methods move it to keep the cursor row in view.
     */
    private int topLine;
    private boolean scrollDragging;
    private int dragY;
    /**
     * Row and column range set by markError, -1 when none; the gutter shows errorImage on that
     * row.
     */
    private int highlightLine;
    private int highlightFrom;
    private int highlightTo;
    private boolean showLineNumbers;
    private Display display;
    private Vector commands;
    private CommandListener commandListener;
    /**
     * Command menu: the highlighted entry and a box at the right edge above the softkey bar, sized
     * by addCommand and layout.
     */
    private int selectedCommand;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int softkeyHeight;
    private int lfX;
    private StxFontRenderer fontRenderer = new StxFontRenderer("/j2me.stx");
    private Image errorImage;
    private boolean showCharPreview = false;
    private char[] previewChars = null;
    /**
     * True from a '#' press until release or the first toggle, so holding '#' toggles the STX font
     * once.
     */
    private boolean hashPending = true;
    /**
     * useStxFont and customKeyEnabled as they were before the menu opened, restored by toggleMenu
     * on close.
     */
    boolean savedUseStxFont;
    private boolean savedCustomKeyEnabled;

    public EditorCanvas(Display display, String title) {
        super(false);
        this.editorMode = 1;
        this.display = display;
        this.title = title;
        this.settings = new SettingsStore();
        this.textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.currentLineIndex = 0;
        this.topLine = 0;
        this.lines = new Vector();
        // One empty row so elementAt(currentLineIndex) works before any setText.
        this.lines.addElement(new TextLine("", false));
        try {
            this.errorImage = Image.createImage("/error.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.commands = new Vector();
        // Without a record store these defaults stand and nothing is read.
        if (!SettingsStore.isRecordStoreAvailable()) {
            this.settings.useStxFont = true;
            this.settings.fullScreen = true;
            this.settings.showLineNumbers = true;
        } else {
            try {
                RecordStore store = RecordStore.openRecordStore("J2MEditor.settings", true);
                // A new store has no records: it is closed and settings.save() writes the defaults
                // instead of reading.
                if (store.getNumRecords() == 0) {
                    store.closeRecordStore();
                    this.settings.save();
                } else {
                    // Record 1 holds four booleans (qwerty, line numbers, full screen, STX font)
                    // then three ints (custom key, backspace key, menu key), read in exactly this
                    // order.
                    byte[] record = store.getRecord(1);
                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
                    this.settings.qwertyLayout = stream.readBoolean();
                    this.settings.showLineNumbers = stream.readBoolean();
                    this.settings.fullScreen = stream.readBoolean();
                    this.settings.useStxFont = stream.readBoolean();
                    this.settings.customKeyCode = stream.readInt();
                    // A custom key code of -1 means the custom key is off.
                    this.settings.customKeyEnabled = this.settings.customKeyCode != -1;
                    this.settings.backspaceKeyCode = stream.readInt();
                    this.settings.menuKeyCode = stream.readInt();
                    this.settings.optionsChoice.setSelectedFlags(new boolean[]{this.settings.qwertyLayout, this.settings.showLineNumbers, this.settings.fullScreen, this.settings.useStxFont});
                    stream.close();
                    store.closeRecordStore();
                    this.settings.customKeyField.setString("" + this.settings.customKeyCode);
                }
            }
            catch (Exception e) {
                // A failed read keeps whatever settings were assigned before it, with defaults for
                // the rest.
                e.printStackTrace();
            }
        }
        // layout sizes everything and enters editing mode before the polling thread starts.
        this.layout();
        new Thread(this).start();
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void openSettings() {
        this.settings.show(this.display, this);
    }

    public final void showNotify() {
    }

    public final void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public final void addCommand(Command command) {
        // Adding the same command twice does nothing. The box widens to the widest label plus 4
        // and stays flush with the right edge; its height is 4 plus one small-font row and 1 pixel
        // per command, e.g. 3 commands with 12-pixel rows give 4 + 3*13 = 43.
        if (!this.commands.contains(command)) {
            this.commands.addElement(command);
            if (this.menuWidth - 4 < this.smallFont.stringWidth(command.getLabel())) {
                this.menuWidth = 4 + this.smallFont.stringWidth(command.getLabel());
                this.menuX = this.getWidth() - this.menuWidth;
            }
            this.menuHeight = 4 + this.commands.size() * (this.smallFont.getHeight() + 1);
            this.menuY = this.getHeight() - this.softkeyHeight - this.menuHeight;
        }
    }

    /**
     * Opening saves and turns off the STX font and the custom key while the menu shows; closing
     * restores them. Either way the highlight returns to the first command.
     */
    private void toggleMenu(boolean open) {
        if (open) {
            this.editorMode = 4;
            this.savedUseStxFont = this.settings.useStxFont;
            this.savedCustomKeyEnabled = this.settings.customKeyEnabled;
            this.settings.customKeyEnabled = false;
            this.settings.useStxFont = false;
        } else {
            this.editorMode = 2;
            this.settings.useStxFont = this.savedUseStxFont;
            this.settings.customKeyEnabled = this.savedCustomKeyEnabled;
        }
        this.selectedCommand = 0;
    }

    /**
     * Recomputes all geometry from the canvas size and settings, in loading mode while it runs.
     * E.g. a 320-pixel-high canvas with a 14-pixel title font and 12-pixel text font gives
     * titleBarHeight 17, contentTop 18, contentBottom 302 and visibleRows 302/13 - 1 = 22.
     */
    public final void layout() {
        this.editorMode = 1;
        this.scrollDragging = false;
        this.showLineNumbers = this.settings.showLineNumbers;
        this.savedUseStxFont = this.settings.useStxFont;
        this.savedCustomKeyEnabled = this.settings.customKeyEnabled;
        this.setFullScreenMode(this.settings.fullScreen);
        // The gutter starts wide enough for three digits; paint resizes it to the digit count of
        // the row count.
        this.gutterWidth = 1 + this.smallFont.stringWidth("000") + 1;
        this.titleBarHeight = 1 + this.titleFont.getHeight() + 2;
        this.contentTop = this.titleBarHeight + 1;
        this.contentBottom = this.getHeight() - this.contentTop;
        this.textOffsetX = this.showLineNumbers ? this.gutterWidth + 1 : 1;
        this.contentRight = this.getWidth() - this.textOffsetX;
        this.visibleRows = this.contentBottom / (1 + this.textFont.getHeight()) - 1;
        // The menu collapses to the bottom-right corner and is rebuilt from the commands in the
        // same way addCommand grows it.
        this.menuX = this.getWidth();
        this.menuY = this.getHeight();
        this.menuWidth = 0;
        this.menuHeight = 0;
        this.softkeyHeight = this.smallFont.getHeight() + 2;
        this.selectedCommand = 0;
        Enumeration enumeration = this.commands.elements();
        while (enumeration.hasMoreElements()) {
            Command command = (Command)enumeration.nextElement();
            if (this.menuWidth - 4 < this.smallFont.stringWidth(command.getLabel())) {
                this.menuWidth = 4 + this.smallFont.stringWidth(command.getLabel());
                this.menuX = this.getWidth() - this.menuWidth;
            }
            this.menuHeight = 4 + this.commands.size() * (this.smallFont.getHeight() + 1);
            this.menuY = this.getHeight() - this.softkeyHeight - this.menuHeight;
        }
        this.lfX = (this.getWidth() - this.smallFont.stringWidth("LF")) / 2;
        this.starKeyTime = -1L;
        this.symbolIndex = 0;
        // The symbol table is drawn once into an image 20 pixels smaller each way, which paint
        // places at (10,10).
        this.symbolImage = Image.createImage(this.getWidth() - 20, this.getHeight() - 20);
        Graphics graphics = this.symbolImage.getGraphics();
        graphics.setFont(this.textFont);
        // Cells are as wide as the widest symbol plus 4, so every symbol fits; symbolCols is how
        // many such cells fit across.
        this.symbolCellWidth = this.textFont.charWidth(symbolChars[0]);
        int index = 1;
        while (index < symbolChars.length) {
            if (this.textFont.charWidth(symbolChars[index]) > this.symbolCellWidth) {
                this.symbolCellWidth = this.textFont.charWidth(symbolChars[index]);
            }
            ++index;
        }
        this.symbolCellWidth += 4;
        this.symbolCellHeight = this.textFont.getHeight() + 1;
        this.symbolCols = this.symbolImage.getWidth() / this.symbolCellWidth;
        graphics.setColor(220, 220, 255);
        graphics.fillRect(0, 0, this.symbolImage.getWidth(), this.symbolImage.getHeight());
        graphics.setColor(50, 50, 100);
        graphics.drawRect(0, 0, this.symbolImage.getWidth() - 1, this.symbolImage.getHeight() - 1);
        graphics.setColor(0);
        index = 0;
        while (index < symbolChars.length) {
            // Row-major cell position: index - index/cols*cols is index mod cols, so with 8
            // columns symbol 10 sits in row 1, column 2.
            int cellY = index / this.symbolCols * this.symbolCellHeight;
            int cellX = (index - index / this.symbolCols * this.symbolCols) * this.symbolCellWidth;
            int charOffset = this.symbolCellWidth / 2 - this.textFont.charWidth(symbolChars[index]);
            graphics.drawChar(symbolChars[index], cellX + 1 + charOffset, cellY + 1, Graphics.TOP | Graphics.LEFT);
            ++index;
        }
        this.highlightLine = -1;
        this.highlightFrom = -1;
        this.highlightTo = -1;
        // Editing mode is set last, so keyPressed and paint keep their loading behaviour until the
        // geometry is complete.
        this.editorMode = 2;
    }

    /**
     * Values other than 1 to 4 are ignored and leave the mode as it was.
     */
    private void setInputMode(int mode) {
        if (mode == 1) {
            this.inputMode = mode;
            this.modeLabel = "abc";
        } else if (mode == 2) {
            this.inputMode = mode;
            this.modeLabel = "ABC";
        } else if (mode == 4) {
            this.inputMode = mode;
            this.modeLabel = "Abc";
        } else if (mode == 3) {
            this.inputMode = mode;
            this.modeLabel = "123";
        }
    }

    /**
     * Resets cursor, selection and scroll to the top, then splits on line breaks. CR LF counts
     * once, a lone CR or LF also ends a row, and text that is empty or ends in a break gets a
     * final empty row; e.g. "a\r\nb\n" gives rows "a", "b", "".
     */
    public final void setText(String text) {
        this.lines.removeAllElements();
        this.currentLineIndex = 0;
        this.topLine = 0;
        this.cursorCol = 0;
        this.selEndLine = this.selStartLine = 0;
        this.selEndX = this.selStartX = 0;
        this.selEndCol = this.selStartCol = 0;
        this.selecting = false;
        String current = "";
        int index = 0;
        while (index < text.length()) {
            // A CR LF pair is one line break.
            if (text.startsWith("\r\n", index)) {
                ++index;
            }
            if (text.charAt(index) == '\n' || text.charAt(index) == '\r') {
                this.lines.addElement(new TextLine(current));
                current = "";
            } else if (index == text.length() - 1) {
                this.lines.addElement(new TextLine(current = current + text.charAt(index)));
            } else {
                current = current + text.charAt(index);
            }
            ++index;
        }
        if (text.length() == 0 || text.endsWith("\n") || text.endsWith("\r")) {
            this.lines.addElement(new TextLine(""));
        }
        // The buffer is loaded from row 0, where the cursor now is.
        this.lineBuffer.delete(0, this.lineBuffer.length());
        this.lineBuffer.append(this.lines.elementAt(0).toString());
    }

    /**
     * Rows are joined with LF only, so CR LF input comes back as LF, and a final empty row yields
     * a trailing LF.
     */
    public final String getText() {
        StringBuffer stringBuffer = new StringBuffer();
        Enumeration enumeration = this.lines.elements();
        while (enumeration.hasMoreElements()) {
            stringBuffer.append(enumeration.nextElement().toString());
            if (!enumeration.hasMoreElements()) continue;
            stringBuffer.append("\n");
        }
        return stringBuffer.toString();
    }

    /**
     * Three cases, tried in order: delete a selection, delete the character left of the cursor, or
     * at column 0 join the row to the one above. A locked current row blocks all of them.
     */
    private void backspace() {
        if (((TextLine)this.lines.elementAt(this.currentLineIndex)).isLocked()) return;
        this.showCharPreview = false;
        this.previewChars = null;
        if (this.selStartLine != this.selEndLine || this.selStartCol != this.selEndCol) {
            // Order the ends so start comes first; columns are swapped along with rows.
            if (this.selStartLine > this.selEndLine) {
                int swap = this.selStartLine;
                this.selStartLine = this.selEndLine;
                this.selEndLine = swap;
                swap = this.selStartCol;
                this.selStartCol = this.selEndCol;
                this.selEndCol = swap;
            } else if (this.selStartLine == this.selEndLine && this.selStartCol > this.selEndCol) {
                int swap = this.selStartCol;
                this.selStartCol = this.selEndCol;
                this.selEndCol = swap;
            }
            this.cursorCol = this.selStartCol;
            this.currentLineIndex = this.selStartLine;
            this.lineBuffer.delete(0, this.lineBuffer.length());
            // Start row up to selStartCol plus end row from selEndCol replaces the start row, then
            // the rows after it through the end row are removed one by one at the same index. E.g.
            // from row 2 col 3 to row 4 col 1 keeps row2[0..3] + row4[1..] and drops two rows.
            String head = this.lines.elementAt(this.selStartLine).toString().substring(0, this.selStartCol);
            this.lineBuffer.append(head);
            String tail = this.lines.elementAt(this.selEndLine).toString().substring(this.selEndCol);
            this.lineBuffer.append(tail);
            this.lines.setElementAt(new TextLine(this.lineBuffer.toString()), this.selStartLine);
            int line = this.selStartLine + 1;
            while (line <= this.selEndLine) {
                this.lines.removeElementAt(this.selStartLine + 1);
                ++line;
            }
            // The selection collapses to the cursor.
            this.selEndCol = this.selStartCol = this.cursorCol;
            this.selEndLine = this.selStartLine = this.currentLineIndex;
            this.selEndX = this.selStartX = 0;
        } else if (this.lineBuffer.length() > 0 && this.cursorCol > 0) {
            --this.cursorCol;
            this.lineBuffer.deleteCharAt(this.cursorCol);
            this.lines.setElementAt(new TextLine(this.lineBuffer.toString()), this.currentLineIndex);
        } else {
            // Only at column 0 of a row below the first; otherwise nothing changes.
            if (this.currentLineIndex <= 0 || this.cursorCol != 0) return;
            this.lineBuffer.delete(0, this.lineBuffer.length());
            String previousLine = this.lines.elementAt(this.currentLineIndex - 1).toString();
            // The cursor lands at the join: previous "ab" and current "cd" become "abcd" with the
            // cursor at 2.
            this.cursorCol = previousLine.length();
            if (this.cursorCol < 0) {
                this.cursorCol = 0;
            }
            String merged = previousLine + this.lines.elementAt(this.currentLineIndex).toString();
            this.lineBuffer.append(merged);
            this.lines.removeElementAt(this.currentLineIndex);
            this.lines.setElementAt(new TextLine(merged), this.currentLineIndex - 1);
            --this.currentLineIndex;
            // Scroll up one row if the joined row was the top row.
            if (this.currentLineIndex < this.topLine) {
                --this.topLine;
            }
        }
        this.scrollToCursor();
        this.resetCursorBlink();
    }

    private void scrollToCursor() {
        // Measures the stored row, not lineBuffer, so the row must be stored before this runs. The
        // offset shifts just enough to keep cursorX between the left text edge and contentRight:
        // contentRight 219 and cursorX 230 give textOffsetX -11.
        this.cursorX = this.textFont.substringWidth(this.lines.elementAt(this.currentLineIndex).toString(), 0, this.cursorCol);
        // The text starts right of the gutter, or at 1 without line numbers.
        int left = this.showLineNumbers ? this.gutterWidth + 1 : 1;
        if (this.cursorX + this.textOffsetX < left) {
            this.textOffsetX = left - this.cursorX;
            return;
        }
        if (this.cursorX + this.textOffsetX <= this.contentRight) return;
        this.textOffsetX = this.contentRight - this.cursorX;
    }

    private void newLine() {
        // Splits the row at the cursor into head and tail and moves to the new row, deleting any
        // selection first. The tail starts with the spaces that lead the head: "  foo(bar)" with
        // the cursor at 6 gives "  foo(" and "  bar)" with the cursor at column 2.
        if (((TextLine)this.lines.elementAt(this.currentLineIndex)).isLocked()) {
            return;
        }
        System.out.println("lineFeed");
        if (this.selStartLine != this.selEndLine || this.selStartCol != this.selEndCol) {
            this.backspace();
            this.selecting = false;
        }
        String head = this.lines.elementAt(this.currentLineIndex).toString().substring(0, this.cursorCol);
        String indent = "";
        int indentLength = 0;
        // the new line keeps the leading spaces of the current one
        while (indentLength < head.length() && head.charAt(indentLength) == ' ') {
            indent = indent + ' ';
            ++indentLength;
        }
        String tail = indent + this.lines.elementAt(this.currentLineIndex).toString().substring(this.cursorCol);
        ++this.currentLineIndex;
        // Scroll down one row when the new row would fall below the view.
        if (this.currentLineIndex >= this.topLine + this.visibleRows) {
            ++this.topLine;
        }
        this.lines.setElementAt(new TextLine(head), this.currentLineIndex - 1);
        this.lines.insertElementAt(new TextLine(tail), this.currentLineIndex);
        this.lineBuffer.delete(0, this.lineBuffer.length());
        this.lineBuffer.append(tail);
        this.cursorCol = indentLength;
        this.scrollToCursor();
        this.resetCursorBlink();
        this.awaitingNextKey = true;
    }

    /**
     * Moves steps characters, wrapping from a row's start to the end of the one above and from its
     * end to the start of the one below, and stopping at the first or last position of the text.
     * Then the selection end follows the cursor when selecting, or the selection collapses to it.
     */
    private void moveCursor(int steps) {
        this.awaitingNextKey = true;
        this.repeatCount = 0;
        if (steps < 0) {
            while (steps < 0) {
                --this.cursorCol;
                ++steps;
                // -1 marks stepping past the row start; moveUpLine clamps to 0 and reloads
                // lineBuffer, so its length is the end of the row above.
                if (this.cursorCol == -1) {
                    if (this.currentLineIndex > 0) {
                        this.moveUpLine();
                        this.cursorCol = this.lineBuffer.length();
                        continue;
                    }
                    this.cursorCol = 0;
                    break;
                }
            }
        } else {
            while (steps > 0) {
                ++this.cursorCol;
                --steps;
                // length + 1 marks stepping past the row end.
                if (this.cursorCol != this.lineBuffer.length() + 1) continue;
                if (this.currentLineIndex < this.lines.size() - 1) {
                    this.moveDownLine();
                    this.cursorCol = 0;
                    continue;
                }
                this.cursorCol = this.lineBuffer.length();
                break;
            }
        }
        if (this.selecting) {
            this.selEndCol = this.cursorCol;
            this.selEndLine = this.currentLineIndex;
            this.selEndX = this.textFont.stringWidth(this.lineBuffer.toString().substring(0, this.cursorCol));
        } else {
            this.selEndX = this.selStartX = 0;
            this.selEndCol = this.selStartCol = this.cursorCol;
            this.selEndLine = this.selStartLine = this.currentLineIndex;
        }
        this.scrollToCursor();
        this.resetCursorBlink();
        this.awaitingNextKey = true;
    }

    /**
     * Keeps the column, clamped to a shorter row: from column 8 onto a 5-character row the cursor
     * goes to 5. On the first row nothing happens.
     */
    private void moveUpLine() {
        this.awaitingNextKey = true;
        this.repeatCount = 0;
        if (this.currentLineIndex > 0) {
            --this.currentLineIndex;
            if (this.currentLineIndex < this.topLine) {
                --this.topLine;
            }
            String line = this.lines.elementAt(this.currentLineIndex).toString();
            if (this.cursorCol > line.length()) {
                this.cursorCol = line.length();
            }
            if (this.cursorCol < 0) {
                this.cursorCol = 0;
            }
            if (this.selecting) {
                this.selEndCol = this.cursorCol;
                this.selEndLine = this.currentLineIndex;
                this.selEndX = this.textFont.stringWidth(line.substring(0, this.cursorCol));
            } else {
                this.selEndX = this.selStartX = 0;
                this.selEndCol = this.selStartCol = this.cursorCol;
                this.selEndLine = this.selStartLine = this.currentLineIndex;
            }
            this.lineBuffer.delete(0, this.lineBuffer.length());
            this.lineBuffer.append(line);
            this.scrollToCursor();
            this.resetCursorBlink();
            this.awaitingNextKey = true;
        }
    }

    /**
     * Mirror of moveUpLine going down; on the last row nothing happens.
     */
    private void moveDownLine() {
        this.awaitingNextKey = true;
        this.repeatCount = 0;
        if (this.currentLineIndex < this.lines.size() - 1) {
            ++this.currentLineIndex;
            if (this.currentLineIndex >= this.topLine + this.visibleRows) {
                ++this.topLine;
            }
            String line = this.lines.elementAt(this.currentLineIndex).toString();
            if (this.cursorCol > line.length()) {
                this.cursorCol = line.length();
            }
            if (this.cursorCol < 0) {
                this.cursorCol = 0;
            }
            if (this.selecting) {
                this.selEndCol = this.cursorCol;
                this.selEndLine = this.currentLineIndex;
                this.selEndX = this.textFont.stringWidth(line.substring(0, this.cursorCol));
            } else {
                this.selEndX = this.selStartX = 0;
                this.selEndCol = this.selStartCol = this.cursorCol;
                this.selEndLine = this.selStartLine = this.currentLineIndex;
            }
            this.lineBuffer.delete(0, this.lineBuffer.length());
            this.lineBuffer.append(line);
            this.scrollToCursor();
            this.resetCursorBlink();
            this.awaitingNextKey = true;
        }
    }

    /**
     * In loading mode only 0 acts, opening settings. Otherwise the QWERTY setting picks the
     * branch: QWERTY handles the menu or maps key codes to characters, and the keypad branches
     * handle the symbol table, the menu and multi-tap editing. Every path but loading ends with a
     * repaint.
     */
    public final void keyPressed(int keyCode) {
        if (this.editorMode == 1) {
            if (keyCode == KEY_NUM0) {
                this.settings.show(this.display, this);
            }
            return;
        }
        int gameAction = this.getGameAction(keyCode);
        if (this.settings.qwertyLayout) {
            char typed;
            if (this.editorMode == 4) {
                if (keyCode == this.settings.menuKeyCode) {
                    this.toggleMenu(false);
                } else if (gameAction == LEFT) {
                    this.toggleMenu(false);
                } else if (gameAction == RIGHT) {
                    if (this.commandListener != null) {
                        this.commandListener.commandAction((Command)this.commands.elementAt(this.selectedCommand), this);
                    }
                    this.toggleMenu(false);
                } else if (gameAction == UP) {
                    --this.selectedCommand;
                    if (this.selectedCommand < 0) {
                        this.selectedCommand = this.commands.size() - 1;
                    }
                } else if (gameAction == DOWN) {
                    ++this.selectedCommand;
                    if (this.selectedCommand >= this.commands.size()) {
                        this.selectedCommand = 0;
                    }
                } else if (gameAction == FIRE) {
                    if (this.commandListener != null) {
                        this.commandListener.commandAction((Command)this.commands.elementAt(this.selectedCommand), this);
                    }
                    this.toggleMenu(false);
                }
            } else {
                if (keyCode >= 97 && keyCode <= 122) {
                    typed = (char)keyCode;
                } else {
                    if (keyCode >= 65 && keyCode <= 90) {
                        typed = (char)keyCode;
                    } else {
                        if (keyCode >= 48 && keyCode <= 57) {
                            typed = (char)keyCode;
                        } else {
                            switch (keyCode) {
                                case 32: {
                                    typed = ' ';
                                    break;
                                }
                                case 33: {
                                    typed = '!';
                                    break;
                                }
                                case 34: {
                                    typed = '\"';
                                    break;
                                }
                                case 35: {
                                    typed = '#';
                                    break;
                                }
                                case 36: {
                                    typed = '$';
                                    break;
                                }
                                case 37: {
                                    typed = '%';
                                    break;
                                }
                                case 38: {
                                    typed = '&';
                                    break;
                                }
                                case 39: {
                                    typed = '\'';
                                    break;
                                }
                                case 40: {
                                    typed = '(';
                                    break;
                                }
                                case 41: {
                                    typed = ')';
                                    break;
                                }
                                case 42: {
                                    typed = '*';
                                    break;
                                }
                                case 43: {
                                    typed = '+';
                                    break;
                                }
                                case 44: {
                                    typed = ',';
                                    break;
                                }
                                case 45: {
                                    typed = '-';
                                    break;
                                }
                                case 46: {
                                    typed = '.';
                                    break;
                                }
                                case 47: {
                                    typed = '/';
                                    break;
                                }
                                case 58: {
                                    typed = ':';
                                    break;
                                }
                                case 59: {
                                    typed = ';';
                                    break;
                                }
                                case 60: {
                                    typed = '<';
                                    break;
                                }
                                case 61: {
                                    typed = '=';
                                    break;
                                }
                                case 62: {
                                    typed = '>';
                                    break;
                                }
                                case 63: {
                                    typed = '?';
                                    break;
                                }
                                case 64: {
                                    typed = '@';
                                    break;
                                }
                                case 91: {
                                    typed = '[';
                                    break;
                                }
                                case 92: {
                                    typed = '\\';
                                    break;
                                }
                                case 93: {
                                    typed = ']';
                                    break;
                                }
                                case 94: {
                                    typed = '^';
                                    break;
                                }
                                case 95: {
                                    typed = '_';
                                    break;
                                }
                                case 96: {
                                    typed = '`';
                                    break;
                                }
                                case 123: {
                                    typed = '{';
                                    break;
                                }
                                case 124: {
                                    typed = '|';
                                    break;
                                }
                                case 125: {
                                    typed = '}';
                                    break;
                                }
                                case 126: {
                                    typed = '~';
                                    break;
                                }
                                default: {
                                    typed = '\uffff';
                                }
                            }
                        }
                    }
                }
                // Control keys: 8 backspace, 10 or -5 new line, 127 forward delete, 9 tab, -1
                // none. Their codes lie outside the printable ranges above, so they never collide
                // with a typed character.
                int special = -1;
                switch (keyCode) {
                    case 8: {
                        special = 8;
                        break;
                    }
                    case 10: 
                    case -5: {
                        special = -5;
                        break;
                    }
                    case 127: {
                        special = 127;
                        break;
                    }
                    case 9: {
                        special = 9;
                    }
                }
                // A printable character wins, then a control key, then the configured backspace
                // and menu keys, then arrows; a configured key code inside a printable range
                // therefore types instead.
                if (typed != '\uffff') {
                    this.insertChar(typed);
                } else if (special != -1) {
                    if (special == 8) {
                        this.backspace();
                        this.scrollToCursor();
                        this.awaitingNextKey = true;
                    } else if (special == 127) {
                        if (!((TextLine)this.lines.elementAt(this.currentLineIndex)).isLocked()) {
                            if (this.selStartLine != this.selEndLine || this.selStartCol != this.selEndCol) {
                                int swap;
                                if (this.selStartLine > this.selEndLine) {
                                    swap = this.selStartLine;
                                    this.selStartLine = this.selEndLine;
                                    this.selEndLine = swap;
                                    swap = this.selStartCol;
                                    this.selStartCol = this.selEndCol;
                                    this.selEndCol = swap;
                                } else if (this.selStartLine == this.selEndLine && this.selStartCol > this.selEndCol) {
                                    swap = this.selStartCol;
                                    this.selStartCol = this.selEndCol;
                                    this.selEndCol = swap;
                                }
                                this.cursorCol = this.selStartCol;
                                this.currentLineIndex = this.selStartLine;
                                this.lineBuffer.delete(0, this.lineBuffer.length());
                                String part = this.lines.elementAt(this.selStartLine).toString().substring(0, this.selStartCol);
                                this.lineBuffer.append(part);
                                part = this.lines.elementAt(this.selEndLine).toString().substring(this.selEndCol);
                                this.lineBuffer.append(part);
                                this.lines.setElementAt(new TextLine(this.lineBuffer.toString()), this.selStartLine);
                                int line = this.selStartLine + 1;
                                while (line <= this.selEndLine) {
                                    this.lines.removeElementAt(this.selStartLine + 1);
                                    ++line;
                                }
                                this.selEndCol = this.selStartCol = this.cursorCol;
                                this.selEndLine = this.selStartLine = this.currentLineIndex;
                                this.selEndX = this.selStartX = 0;
                                this.scrollToCursor();
                                this.resetCursorBlink();
                            } else if (this.lineBuffer.length() > 0 && this.cursorCol < this.lineBuffer.length()) {
                                this.lineBuffer.deleteCharAt(this.cursorCol);
                                this.lines.setElementAt(new TextLine(this.lineBuffer.toString()), this.currentLineIndex);
                                this.scrollToCursor();
                                this.resetCursorBlink();
                            }
                        }
                        this.scrollToCursor();
                        this.awaitingNextKey = true;
                    } else if (special == -5) {
                        this.newLine();
                    } else if (special == 9) {
                        this.insertChar('\t');
                    }
                } else if (keyCode == this.settings.backspaceKeyCode) {
                    this.backspace();
                } else if (keyCode == this.settings.menuKeyCode) {
                    this.toggleMenu(true);
                } else if (gameAction == LEFT) {
                    this.moveCursor(-1);
                } else if (gameAction == RIGHT) {
                    this.moveCursor(1);
                } else if (gameAction == UP) {
                    this.moveUpLine();
                } else if (gameAction == DOWN) {
                    this.moveDownLine();
                }
            }
        } else if (this.editorMode == 3) {
            // Symbol table: '*' closes it, arrows move the highlight clamped to the table, up and
            // down by one row of symbolCols, and FIRE types the symbol and returns to editing.
            if (keyCode == KEY_STAR) {
                this.editorMode = 2;
                this.symbolIndex = 0;
                this.starKeyTime = -1L;
            } else if (gameAction == LEFT) {
                --this.symbolIndex;
                if (this.symbolIndex < 0) {
                    this.symbolIndex = 0;
                }
            } else if (gameAction == RIGHT) {
                ++this.symbolIndex;
                if (this.symbolIndex >= symbolChars.length) {
                    this.symbolIndex = symbolChars.length - 1;
                }
            } else if (gameAction == UP) {
                this.symbolIndex -= this.symbolCols;
                if (this.symbolIndex < 0) {
                    this.symbolIndex = 0;
                }
            } else if (gameAction == DOWN) {
                this.symbolIndex += this.symbolCols;
                if (this.symbolIndex >= symbolChars.length) {
                    this.symbolIndex = symbolChars.length - 1;
                }
            } else if (gameAction == FIRE) {
                this.insertChar(symbolChars[this.symbolIndex]);
                this.editorMode = 2;
                this.symbolIndex = 0;
                this.starKeyTime = -1L;
            }
        } else if (this.editorMode == 4) {
            // Keypad menu: up and down wrap around, LEFT or the menu key closes, RIGHT or FIRE
            // runs the highlighted command. Digits pick commands 1-9 directly and 0 picks the
            // 10th; a number past the list just closes.
            if (keyCode == this.settings.menuKeyCode) {
                this.toggleMenu(false);
            } else if (gameAction == LEFT) {
                this.toggleMenu(false);
            } else if (gameAction == RIGHT) {
                if (this.commandListener != null) {
                    this.commandListener.commandAction((Command)this.commands.elementAt(this.selectedCommand), this);
                }
                this.toggleMenu(false);
            } else if (gameAction == UP) {
                --this.selectedCommand;
                if (this.selectedCommand < 0) {
                    this.selectedCommand = this.commands.size() - 1;
                }
            } else if (gameAction == DOWN) {
                ++this.selectedCommand;
                if (this.selectedCommand >= this.commands.size()) {
                    this.selectedCommand = 0;
                }
            } else if (gameAction == FIRE) {
                if (this.commandListener != null) {
                    this.commandListener.commandAction((Command)this.commands.elementAt(this.selectedCommand), this);
                }
                this.toggleMenu(false);
            } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                // E.g. key 3 runs commands[2].
                int commandNumber = keyCode == KEY_NUM0 ? 10 : keyCode - KEY_NUM0;
                if (this.commandListener != null && commandNumber <= this.commands.size()) {
                    this.commandListener.commandAction((Command)this.commands.elementAt(commandNumber - 1), this);
                }
                this.toggleMenu(false);
            }
        } else if (this.editorMode == 2) {
            if (keyCode == this.settings.menuKeyCode) {
                this.toggleMenu(true);
            } else if (keyCode == this.settings.backspaceKeyCode) {
                this.backspace();
            } else {
                // -8 is handled as a clear key and deletes like backspace.
                boolean clearKey = keyCode == -8;
                if (clearKey) {
                    this.backspace();
                    this.scrollToCursor();
                    this.awaitingNextKey = true;
                } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                    if (!((TextLine)this.lines.elementAt(this.currentLineIndex)).isLocked()) {
                        // In Abc mode a different key pressed while a character is pending drops
                        // to abc, so only the first letter comes out capital.
                        if (!this.awaitingNextKey && keyCode != this.lastKeyCode && this.inputMode == 4) {
                            this.setInputMode(1);
                        }
                        if (this.selStartLine != this.selEndLine || this.selStartCol != this.selEndCol) {
                            this.backspace();
                            this.selecting = false;
                        }
                        // pressing the same key again before the timeout cycles through its characters
                        if (this.awaitingNextKey || keyCode != this.lastKeyCode) {
                            this.awaitingNextKey = true;
                            this.lastKeyCode = keyCode;
                            this.repeatCount = 0;
                        } else {
                            ++this.repeatCount;
                        }
                        boolean numeric = this.inputMode == 3;
                        // In 123 mode the key code itself is the digit, since KEY_NUM0 to KEY_NUM9
                        // are the codes of '0' to '9'; otherwise the key's multi-tap table is
                        // used.
                        char[] keyChars = numeric ? new char[]{(char)keyCode} : new char[][]{key0Chars, key1Chars, key2Chars, key3Chars, key4Chars, key5Chars, key6Chars, key7Chars, key8Chars, key9Chars}[keyCode - KEY_NUM0];
                        this.previewChars = keyChars;
                        this.showCharPreview = true;
                        if (keyChars != null) {
                            String typed;
                            // Wrap once: key 2 has 4 entries, so the fifth press has repeatCount
                            // 4, which becomes 0, giving 'a' again.
                            if (this.repeatCount >= keyChars.length) {
                                this.repeatCount -= keyChars.length;
                            }
                            // Digits are always inserted, never replaced.
                            if (this.inputMode == 3) {
                                this.lineBuffer.insert(this.cursorCol, keyChars[0]);
                                this.cursorCol++;
                            } else {
                                // A new character is inserted and the cursor passes it; a repeat
                                // press overwrites the character left of the cursor. Pressing 2
                                // three times quickly types 'a', then replaces it by 'b', then by
                                // 'c'.
                                if (this.awaitingNextKey) {
                                    typed = "" + keyChars[this.repeatCount];
                                    if (this.inputMode == 2 || this.inputMode == 4) {
                                        typed = typed.toUpperCase();
                                    }
                                    this.lineBuffer.insert(this.cursorCol, typed);
                                    this.cursorCol++;
                                } else {
                                    typed = "" + keyChars[this.repeatCount];
                                    if (this.inputMode == 2 || this.inputMode == 4) {
                                        typed = typed.toUpperCase();
                                    }
                                    this.lineBuffer.setCharAt(this.cursorCol - 1, typed.charAt(0));
                                }
                            }
                            this.lines.setElementAt(new TextLine(this.lineBuffer.toString()), this.currentLineIndex);
                            this.scrollToCursor();
                            this.resetCursorBlink();
                            // Starts the idleTimeout window and marks the character as pending, so
                            // later presses of the same key replace it.
                            this.lastEditTime = System.currentTimeMillis();
                            this.awaitingNextKey = false;
                        }
                    }
                } else if (keyCode == KEY_STAR) {
                    // Only the time is noted: release within 500 ms cycles the input mode in
                    // keyReleased, and holding 500 ms lets run open the symbol table.
                    this.starKeyTime = System.currentTimeMillis();
                } else if (gameAction == LEFT) {
                    this.moveCursor(-1);
                } else if (gameAction == RIGHT) {
                    this.moveCursor(1);
                } else if (gameAction == UP) {
                    this.moveUpLine();
                } else if (gameAction == DOWN) {
                    this.moveDownLine();
                } else if (gameAction == FIRE) {
                    this.newLine();
                } else if (keyCode == KEY_POUND) {
                    // Arms the '#' toggle in keyRepeated.
                    this.hashPending = true;
                }
            }
        }
        this.repaint();
    }

    public final void keyRepeated(int keyCode) {
        // Holding a digit swaps the character just typed for the digit: backspace removes the
        // multi-tap letter left of the cursor and the digit's own code is inserted.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            this.backspace();
            this.scrollToCursor();
            this.insertChar((char)keyCode);
            this.showCharPreview = false;
            this.previewChars = null;
            return;
        }
        // Other held keys, such as arrows, repeat as presses; '*' and '#' have their own hold
        // handling.
        if (keyCode != KEY_STAR && keyCode != KEY_POUND) {
            this.keyPressed(keyCode);
        }
        // Once per hold: the STX font and the custom key flip together, and keyReleased saves the
        // result.
        if (keyCode == KEY_POUND && this.hashPending) {
            this.settings.useStxFont = !this.settings.useStxFont;
            this.settings.customKeyEnabled = this.settings.useStxFont;
            this.hashPending = false;
        }
    }

    public final void keyReleased(int keyCode) {
        // Settings are saved on every '#' release, toggled or not.
        if (keyCode == KEY_POUND) {
            this.hashPending = false;
            this.settings.save();
        } else if (keyCode == KEY_STAR && System.currentTimeMillis() < this.starKeyTime + 500L) {
            this.editorMode = 2;
            if (this.inputMode == 1) {
                this.setInputMode(4);
            } else if (this.inputMode == 4) {
                this.setInputMode(2);
            } else if (this.inputMode == 2) {
                this.setInputMode(3);
            } else if (this.inputMode == 3) {
                this.setInputMode(1);
            }
            this.starKeyTime = -1L;
        }
        this.repaint();
    }

    public final void pointerPressed(int x, int y) {
        // In loading mode any tap opens settings; taps on the title bar are ignored.
        if (this.editorMode == 1) {
            this.settings.show(this.display, this);
            return;
        }
        if (y <= this.contentTop) return;
        // Softkey bar: the "<C" area deletes like backspace and the "Меню" area opens or closes
        // the menu; a tap between them falls through to the handling below.
        if (y > this.getHeight() - this.softkeyHeight) {
            if (x < 1 + this.smallFont.stringWidth("<C")) {
                this.backspace();
                return;
            }
            if (x > this.getWidth() - 1 - this.smallFont.stringWidth("Меню")) {
                if (this.editorMode == 4) {
                    this.toggleMenu(false);
                    return;
                }
                if (this.editorMode == 2) {
                    this.toggleMenu(true);
                }
                return;
            }
        }
        // With the menu open, a tap inside highlights the row under it without running it; a tap
        // outside closes the menu.
        if (this.editorMode == 4) {
            if (x >= this.menuX && x <= this.menuX + this.menuWidth && y >= this.menuY && y <= this.menuY + this.menuHeight) {
                this.selectedCommand = Math.min((y - (this.menuY + 2)) / (this.smallFont.getHeight() + 1), this.commands.size() - 1);
                return;
            }
            this.toggleMenu(false);
            return;
        }
        // The rightmost 5 pixels start a thumb drag; the tap still places the cursor.
        if (x > this.getWidth() - 5) {
            this.scrollDragging = true;
            this.dragY = y;
        }
        // Row from y, each row being the text height plus 1: contentTop 18, height 12 and y 45
        // give (45-19)/13 = 2, so topLine + 2. A tap below the text picks the last row.
        int line = (y - this.contentTop - 1) / (this.textFont.getHeight() + 1) + this.topLine;
        if (line >= this.lines.size()) {
            this.currentLineIndex = this.lines.size() - 1;
        } else {
            this.currentLineIndex = line;
        }
        String string = this.lines.elementAt(this.currentLineIndex).toString();
        this.cursorCol = 0;
        // Walk the characters until the running edge, in screen x from textOffsetX + 1, reaches
        // the tap; the cursor goes after the last character passed, and selStartX records that
        // edge in text coordinates.
        int edge = this.textOffsetX + 1;
        while (this.cursorCol < string.length() && edge < x) {
            edge += this.textFont.charWidth(string.charAt(this.cursorCol));
            this.selStartX = edge - this.textOffsetX;
            ++this.cursorCol;
        }
        if (this.cursorCol > string.length()) {
            this.cursorCol = string.length();
        }
        if (this.cursorCol < 0) {
            this.cursorCol = 0;
        }
        this.lineBuffer.delete(0, this.lineBuffer.length());
        this.lineBuffer.append(string);
        this.scrollToCursor();
        this.resetCursorBlink();
        this.awaitingNextKey = true;
        // The tap anchors a new empty selection that pointerDragged extends.
        this.selEndCol = this.selStartCol = this.cursorCol;
        this.selEndLine = this.selStartLine = this.currentLineIndex;
        this.selEndX = this.selStartX;
        this.selecting = true;
    }

    public final void pointerDragged(int x, int y) {
        // With the menu open, the highlight follows the pointer and nothing else changes.
        if (this.editorMode == 4) {
            if (x >= this.menuX && x <= this.menuX + this.menuWidth && y >= this.menuY && y <= this.menuY + this.menuHeight) {
                this.selectedCommand = Math.min((y - (this.menuY + 2)) / (this.smallFont.getHeight() + 1), this.commands.size() - 1);
            }
            return;
        }
        if (this.scrollDragging) {
            // A thumb drag maps y to a row in proportion to the text: a 297-pixel track, 22
            // visible rows and 100 rows give thumbHeight (297 - 13) / 100 = 2, and y 170 gives
            // (170-23)*100/295 = 49; topLine then becomes 28, making row 49 the last visible row.
            int trackHeight = this.getHeight() - this.contentTop - 5;
            int thumbHeight = (trackHeight - trackHeight / this.visibleRows) / this.lines.size();
            this.currentLineIndex = (y - this.contentTop - 5) * this.lines.size() / (trackHeight - thumbHeight);
            if (this.currentLineIndex < 0) {
                this.currentLineIndex = 0;
            }
            if (this.currentLineIndex >= this.lines.size()) {
                this.currentLineIndex = this.lines.size() - 1;
            }
            if (this.currentLineIndex < this.topLine) {
                this.topLine = this.currentLineIndex;
            }
            if (this.currentLineIndex > this.visibleRows) {
                this.topLine = this.currentLineIndex - this.visibleRows + 1;
            }
            String string = this.lines.elementAt(this.currentLineIndex).toString();
            if (this.cursorCol > string.length()) {
                this.cursorCol = string.length();
            }
            this.lineBuffer.delete(0, this.lineBuffer.length());
            this.lineBuffer.append(string);
            return;
        }
        // Dragging above the text sets the selection end row to 0 and leaves the rest.
        if (y <= this.contentTop) {
            this.selEndLine = 0;
            return;
        }
        int line = (y - this.contentTop - 1) / (this.textFont.getHeight() + 1) + this.topLine;
        if (line >= this.lines.size()) {
            this.currentLineIndex = this.lines.size() - 1;
        } else {
            this.currentLineIndex = line;
        }
        String string = this.lines.elementAt(this.currentLineIndex).toString();
        this.cursorCol = 0;
        int edge = this.textOffsetX + 1;
        while (this.cursorCol < string.length() && edge < x) {
            edge += this.textFont.charWidth(string.charAt(this.cursorCol));
            ++this.cursorCol;
        }
        // selEndX is the right edge of the last character passed, in text coordinates, so the
        // highlight covers that character.
        this.selEndX = edge - this.textOffsetX;
        if (this.cursorCol > string.length()) {
            this.cursorCol = string.length();
        }
        if (this.cursorCol < 0) {
            this.cursorCol = 0;
        }
        this.lineBuffer.delete(0, this.lineBuffer.length());
        this.lineBuffer.append(string);
        this.scrollToCursor();
        this.resetCursorBlink();
        this.awaitingNextKey = true;
        // Only the end moves; the anchor set by pointerPressed stays.
        this.selEndCol = this.cursorCol;
        this.selEndLine = this.currentLineIndex;
    }

    public final void pointerReleased(int x, int y) {
        // Release ends selection extension and thumb drags.
        if (this.selecting) {
            this.selecting = false;
        }
        this.scrollDragging = false;
        // With the menu open, release inside runs the command under the pointer and closes the
        // menu; release outside leaves the menu as it is.
        if (this.editorMode == 4) {
            if (x >= this.menuX && x <= this.menuX + this.menuWidth && y >= this.menuY && y <= this.menuY + this.menuHeight) {
                int index = Math.min((y - (this.menuY + 2)) / (this.smallFont.getHeight() + 1), this.commands.size() - 1);
                if (this.commandListener != null) {
                    this.commandListener.commandAction((Command)this.commands.elementAt(index), this);
                }
                this.toggleMenu(false);
                return;
            }
        }
    }

    private void insertChar(char c) {
        // Inserts c at the cursor on a row that is not locked, replacing any selection first. It
        // resets the multi-tap state so the next digit starts a new character, and stamps
        // lastEditTime.
        if (((TextLine)this.lines.elementAt(this.currentLineIndex)).isLocked()) return;
        if (c == '\n') {
            this.newLine();
        } else if (this.selStartLine != this.selEndLine || this.selStartCol != this.selEndCol) {
            this.backspace();
            this.selecting = false;
        }
        this.awaitingNextKey = true;
        this.repeatCount = 0;
        this.lineBuffer.insert(this.cursorCol, c);
        ++this.cursorCol;
        this.lines.setElementAt(new TextLine(this.lineBuffer.toString()), this.currentLineIndex);
        this.scrollToCursor();
        this.lastEditTime = System.currentTimeMillis();
        this.resetCursorBlink();
        this.awaitingNextKey = true;
    }

    private void resetCursorBlink() {
        // Shows the cursor solid and restarts the 500 ms blink period, so it is visible right
        // after any edit or move.
        this.lastBlinkTime = System.currentTimeMillis();
        this.cursorVisible = true;
        this.repaint();
    }

    public final void run() {
        // The loop never ends and polls every 50 ms, doing nothing while loading. Three timers
        // share it: '*' held 500 ms opens the symbol table, blinkInterval flips the cursor, and
        // idleTimeout commits a pending multi-tap character, which also ends a one-letter Abc
        // capital.
        long now;
        while (true) {
            now = System.currentTimeMillis();
            if (this.editorMode != 1) {
                // holding '*' opens the symbol table
                if (this.starKeyTime != -1L && now >= this.starKeyTime + 500L) {
                    this.editorMode = 3;
                    this.starKeyTime = -1L;
                    this.repaint();
                }
                if (this.lastBlinkTime + this.blinkInterval < now) {
                    this.cursorVisible = !this.cursorVisible;
                    this.lastBlinkTime = now;
                    this.repaint();
                }
                if (!this.awaitingNextKey && this.lastEditTime + this.idleTimeout < now) {
                    this.awaitingNextKey = true;
                    if (this.inputMode == 4) {
                        this.setInputMode(1);
                    }
                    this.showCharPreview = false;
                    this.previewChars = null;
                    this.repaint();
                }
            }
            try {
                synchronized (this) {
                    this.wait(50L);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void paint(Graphics graphics) {
        // Paints back to front: background, title bar, multi-tap preview, selection, text, cursor,
        // gutter, symbol table, scroll thumb, softkey bar and lastly the menu, so each later layer
        // covers the earlier ones.
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.editorMode == 1) {
            graphics.setColor(0);
            graphics.drawString("Загрузка...", 1, 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Нажмите 0 для настроек", 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
            return;
        }
        graphics.setFont(this.titleFont);
        graphics.setColor(200, 200, 255);
        graphics.fillRect(0, 0, this.getWidth(), this.titleBarHeight);
        graphics.setColor(50, 50, 100);
        if (this.settings.qwertyLayout) {
            this.modeLabel = "QWERTY";
        }
        graphics.drawString(this.modeLabel, this.getWidth() - 1, 1, Graphics.TOP | Graphics.RIGHT);
        // The title is centred in the space left of the mode label.
        graphics.drawString(this.title, (this.getWidth() - this.titleFont.stringWidth(this.modeLabel)) / 2, this.titleBarHeight / 2 - this.titleFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawLine(0, this.titleBarHeight, this.getWidth(), this.titleBarHeight);
        graphics.drawLine(this.getWidth() - this.titleFont.stringWidth(this.modeLabel) - 3, 0, this.getWidth() - this.titleFont.stringWidth(this.modeLabel) - 3, this.titleBarHeight);
        // Keypad preview of the pending key's table over the title, with the current entry boxed:
        // two presses of 2 give repeatCount 1, so the box starts after the width of "a" and
        // surrounds 'b'. One-entry tables, as in 123 mode, show no preview.
        if (this.showCharPreview && this.previewChars != null && this.previewChars.length > 1) {
            graphics.setColor(200, 200, 255);
            int previewWidth = this.getWidth() - this.titleFont.stringWidth(this.modeLabel) - 3;
            graphics.fillRect(0, 0, previewWidth, this.titleBarHeight);
            graphics.setColor(13413034);
            int markX = this.titleFont.charsWidth(this.previewChars, 0, this.repeatCount);
            int markY = 1;
            int markWidth = this.titleFont.charWidth(this.previewChars[this.repeatCount]);
            graphics.fillRoundRect(markX, markY, markWidth, this.titleFont.getHeight(), 5, 5);
            graphics.setColor(50, 50, 100);
            graphics.drawRoundRect(markX, markY, markWidth, this.titleFont.getHeight(), 5, 5);
            graphics.setColor(50, 50, 100);
            graphics.drawChars(this.previewChars, 0, this.previewChars.length, 1, 1, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0);
        // Text, selection and cursor are drawn shifted by textOffsetX, which is undone before the
        // gutter so line numbers stay fixed.
        graphics.translate(this.textOffsetX, 0);
        graphics.setColor(16755370);
        int firstLine = this.selStartLine;
        int lastLine = this.selEndLine;
        int startX = this.selStartX;
        int endX = this.selEndX;
        // Order the selection by row, then by x on a single row. One row gives a box from startX
        // to endX; several rows give the first from startX to its end, middle rows whole, and the
        // last from 0 to endX.
        if (firstLine > lastLine) {
            int swapLine = firstLine;
            firstLine = lastLine;
            lastLine = swapLine;
            int swapX = startX;
            startX = endX;
            endX = swapX;
        }
        if (firstLine == lastLine) {
            if (startX > endX) {
                int swapX = startX;
                startX = endX;
                endX = swapX;
            }
            graphics.fillRect(startX - 0, (1 + this.contentTop) + (this.currentLineIndex - this.topLine) * (this.textFont.getHeight() + 1), endX - startX, this.textFont.getHeight());
        } else {
            graphics.fillRect(startX - 0, (1 + this.contentTop) + (firstLine - this.topLine) * (this.textFont.getHeight() + 1), this.textFont.stringWidth(this.lines.elementAt(firstLine).toString()) - startX, this.textFont.getHeight());
            int middleLine = firstLine + 1;
            while (middleLine < lastLine) {
                graphics.fillRect(0, (1 + this.contentTop) + (middleLine - this.topLine) * (this.textFont.getHeight() + 1), this.textFont.stringWidth(this.lines.elementAt(middleLine).toString()), this.textFont.getHeight());
                ++middleLine;
            }
            graphics.fillRect(0, (1 + this.contentTop) + (lastLine - this.topLine) * (this.textFont.getHeight() + 1), endX - 0, this.textFont.getHeight());
        }
        int rowY = 1 + this.contentTop;
        int row = this.topLine;
        // At most visibleRows rows from topLine, each the text height plus 1 pixel below the last;
        // with useStxFont the renderer draws the row as an image and gets the error range for
        // highlightLine.
        while (row < this.topLine + this.visibleRows && row < this.lines.size()) {
            graphics.setColor(0);
            graphics.setFont(this.textFont);
            if (this.settings.useStxFont) {
                graphics.drawImage(this.fontRenderer.renderLine(this.lines.elementAt(row).toString(), this.textFont, row == this.highlightLine, this.highlightFrom, this.highlightTo), 0, rowY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString(this.lines.elementAt(row).toString(), 0, rowY, Graphics.TOP | Graphics.LEFT);
            }
            rowY += this.textFont.getHeight() + 1;
            ++row;
        }
        // The cursor is a vertical line at cursorX, drawn only in its blink-on phase, outside the
        // symbol table and while no multi-tap character is pending.
        if (this.editorMode != 3 && this.cursorVisible && this.awaitingNextKey) {
            int cursorY = this.contentTop + (this.currentLineIndex - this.topLine) * (this.textFont.getHeight() + 1);
            graphics.drawLine(this.cursorX, cursorY, this.cursorX, cursorY + this.textFont.getHeight());
        }
        graphics.translate(-this.textOffsetX, 0);
        if (this.showLineNumbers) {
            // The gutter fits the digits of the row count plus 2 pixels, e.g. the width of "150"
            // for 150 rows; rows are numbered from 1, and the marked error row shows errorImage
            // instead.
            this.gutterWidth = 1 + this.smallFont.stringWidth(String.valueOf(this.lines.size())) + 1;
            graphics.setColor(11184895);
            graphics.fillRect(0, this.contentTop, this.gutterWidth, this.contentBottom);
            int numberY = 1 + this.contentTop;
            int numberRow = this.topLine;
            while (numberRow < this.topLine + this.visibleRows && numberRow < this.lines.size()) {
                graphics.setColor(160);
                graphics.setFont(this.smallFont);
                if (numberRow == this.highlightLine) {
                    graphics.drawImage(this.errorImage, 1, numberY, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawString(Integer.toString(numberRow + 1), 1, numberY, Graphics.TOP | Graphics.LEFT);
                }
                numberY += this.textFont.getHeight() + 1;
                ++numberRow;
            }
        }
        if (this.editorMode == 3) {
            graphics.drawImage(this.symbolImage, 10, 10, Graphics.TOP | Graphics.LEFT);
            // Highlight the cell of symbolIndex, using the same row-major position as layout,
            // offset by the image's (10,10).
            int cellY = this.symbolIndex / this.symbolCols * this.symbolCellHeight;
            int cellX = (this.symbolIndex - this.symbolIndex / this.symbolCols * this.symbolCols) * this.symbolCellWidth;
            int charOffset = this.symbolCellWidth / 2 - this.textFont.charWidth(symbolChars[this.symbolIndex]);
            graphics.setColor(220, 200, 200);
            graphics.fillRoundRect((cellX + 10) - 1, (cellY + 10) - 0, this.symbolCellWidth, this.symbolCellHeight + 1, this.symbolCellWidth / 2, this.symbolCellHeight / 2);
            graphics.setColor(50, 50, 100);
            graphics.drawRoundRect((cellX + 10) - 1, (cellY + 10) - 0, this.symbolCellWidth, this.symbolCellHeight + 1, this.symbolCellWidth / 2, this.symbolCellHeight / 2);
            graphics.setColor(0);
            graphics.drawChar(symbolChars[this.symbolIndex], cellX + 10 + 1 + charOffset, cellY + 10 + 1, Graphics.TOP | Graphics.LEFT);
        }
        int trackHeight = this.getHeight() - this.contentTop - 5;
        int lineCount = this.lines.size();
        // A 15-pixel thumb in the rightmost 5 pixels, placed by the cursor row: row 50 of 100 on a
        // 297-pixel track gives 50*282/100 = 141 pixels below contentTop.
        int thumbY = this.currentLineIndex * (trackHeight - 15) / lineCount;
        graphics.setColor(8947967);
        graphics.fillRect(this.getWidth() - 5, this.contentTop + thumbY, 4, 15);
        graphics.setFont(this.smallFont);
        graphics.setColor(20, 20, 80);
        // Softkey labels match the hit areas in pointerPressed; "LF" shows only for the keypad,
        // where FIRE starts a new line.
        graphics.fillRect(0, this.getHeight() - this.softkeyHeight, this.getWidth(), this.softkeyHeight);
        graphics.setColor(220, 220, 255);
        graphics.drawString("Меню", this.getWidth() - 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        if (!this.settings.qwertyLayout) {
            graphics.drawString("LF", this.lfX, this.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        graphics.drawString("<C", 1, this.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        if (this.editorMode == 4) {
            // The box is widened to the left by the width of the command count so numbers fit:
            // numbers end at menuX, labels start 2 pixels after, and the highlight band uses the
            // same row formula as the pointer handlers.
            graphics.setColor(200, 200, 255);
            graphics.fillRect(this.menuX - this.smallFont.stringWidth(String.valueOf(this.commands.size())), this.menuY, this.menuWidth + this.smallFont.stringWidth(String.valueOf(this.commands.size())), this.menuHeight);
            graphics.setColor(50, 50, 100);
            graphics.drawRect(this.menuX - this.smallFont.stringWidth(String.valueOf(this.commands.size())), this.menuY, this.menuWidth + this.smallFont.stringWidth(String.valueOf(this.commands.size())), this.menuHeight);
            graphics.setColor(80, 80, 120);
            graphics.fillRect(this.menuX - this.smallFont.stringWidth(String.valueOf(this.commands.size())) + 1, this.menuY + 2 + (this.smallFont.getHeight() + 1) * this.selectedCommand, this.menuWidth + this.smallFont.stringWidth(String.valueOf(this.commands.size())) - 2, this.smallFont.getHeight());
            int itemY = this.menuY + 2;
            graphics.setColor(0);
            int itemNumber = 0;
            Enumeration enumeration = this.commands.elements();
            while (enumeration.hasMoreElements()) {
                Command command = (Command)enumeration.nextElement();
                String label = command.getLabel();
                ++itemNumber;
                graphics.drawString(String.valueOf(itemNumber), this.menuX, itemY, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString(label, this.menuX + 2, itemY, Graphics.TOP | Graphics.LEFT);
                itemY += this.smallFont.getHeight() + 1;
            }
        }
    }

    public final void replaceCurrentLine(String string) {
        // Stores the new text, then gotoLine reloads lineBuffer and clears the selection; the
        // cursor ends up at the end of the row.
        this.lines.setElementAt(new TextLine(string), this.currentLineIndex);
        this.gotoLine(this.currentLineIndex);
        this.cursorCol = this.lineBuffer.length();
        this.scrollToCursor();
    }

    public final SettingsStore getSettings() {
        return this.settings;
    }

    /**
     * Marks a syntax error. line and columns count from 1, as the parser gives them; the mark is
     * kept within the text, so an error past the end of a line or of the text marks its end. -1s
     * clear the mark.
     */
    public final void markError(int line, int from, int to) {
        if (line < 0) {
            this.highlightLine = this.highlightFrom = this.highlightTo = -1;
        } else {
            int row = Math.min(line - 1, this.lines.size() - 1);
            int length = this.lines.elementAt(row).toString().length();
            this.highlightFrom = Math.max(0, Math.min(from - 1, length));
            this.highlightTo = Math.max(this.highlightFrom, Math.min(to - 1, length));
            this.highlightLine = row;
        }
        this.repaint();
    }

    /**
     * Puts the cursor at the start of the given row, counted from 0, and scrolls the view to it.
     */
    public final void gotoLine(int line) {
        this.currentLineIndex = Math.max(0, Math.min(line, this.lines.size() - 1));
        // The view moves only when the row is off screen, and then that row becomes the top row:
        // going to row 40 with topLine 0 and 22 visible rows sets topLine to 40.
        if (this.currentLineIndex < this.topLine || this.currentLineIndex >= this.topLine + this.visibleRows) {
            this.topLine = this.currentLineIndex;
        }
        this.lineBuffer.delete(0, this.lineBuffer.length());
        this.lineBuffer.append(this.lines.elementAt(this.currentLineIndex).toString());
        this.cursorCol = 0;
        this.selecting = false;
        this.selEndX = this.selStartX = 0;
        this.selEndCol = this.selStartCol = 0;
        this.selEndLine = this.selStartLine = this.currentLineIndex;
        this.scrollToCursor();
        this.resetCursorBlink();
        this.awaitingNextKey = true;
    }

    public final String getCurrentLine() {
        // Null for a locked row; otherwise the stored row text.
        if (((TextLine)this.lines.elementAt(this.currentLineIndex)).isLocked()) {
            return null;
        }
        return this.lines.elementAt(this.currentLineIndex).toString();
    }

}
