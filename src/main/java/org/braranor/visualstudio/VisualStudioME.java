/*
 * Turns designed screens into MIDlet source. Each screen added from the "Экран" menu becomes a
 * FieldDecl in fields, and buildCode prints those fields plus startApp, pauseApp and destroyApp
 * stubs into the text editor. The constructor wires the main canvas with both popup menus, the
 * designer, the editor and the save path box. It makes this MIDlet the command listener of the
 * editor and the path box, so commandAction receives Back, Ok and Cancel from both.
 * menuItemSelected and openItem switch the Display between mainCanvas, designer, editor and
 * pathBox, and Ok on the path box starts a WriteFileThread with the typed path.
 */
package org.braranor.visualstudio;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.PopupMenu;
import unnamed.StringUtil;

/**
 * The MIDlet. The main menu chooses between the screen designer, the code of the designed
 * screens in the text editor, saving that code and exit; its second menu adds a screen.
 */
public class VisualStudioME extends MIDlet implements CommandListener {
    // the screen types of the "Экран" menu, in its order
    private static final TypeRef[] screenTypes = {TypeNames.FORM, TypeNames.LIST, TypeNames.ALERT,
            TypeNames.TEXT_BOX};
    /**
     * Creation expressions in the same order as screenTypes and the "Экран" items, so one index
     * picks the type, the expression and the menu entry; % marks where menuItemSelected puts the
     * new screen's name.
     */
    private static final String[] screenCreations = {"new Form(\"%\")",
            "new List(\"%\", List.IMPLICIT)", "new Alert(\"%\")",
            "new TextBox(\"%\", \"\", 256, TextField.ANY)"};
    private static final Command cmdBack = new Command("Назад", Command.BACK, 0);
    private static final Command cmdOk = new Command("Ок", Command.OK, 0);
    private static final Command cmdCancel = new Command("Отмена", Command.CANCEL, 0);

    private Display display;
    private MainCanvas mainCanvas;
    private EditorCanvas designer;
    private unnamed.EditorCanvas editor;
    /**
     * Save target offered by default; Ok passes whatever the box holds at that moment to
     * WriteFileThread.
     */
    private TextBox pathBox = new TextBox("Сохранить в", "/c/Midlet.java", 256, TextField.ANY);
    /**
     * FieldDecl of each added screen, in the order added; buildCode prints them, and their count
     * gives the next name suffix and the designer position.
     */
    private Vector fields = new Vector();

    public VisualStudioME() {
        display = Display.getDisplay(this);
        mainCanvas = new MainCanvas(this);
        mainCanvas.setItem(new PopupMenu(mainCanvas.workspace, "Проект",
                new String[]{"Экраны", "Код", "Сохранить", "Выход"}, 5, 5));
        mainCanvas.setItem(new PopupMenu(mainCanvas.workspace, "Экран",
                new String[]{"Form", "List", "Alert", "TextBox"}, 5, 100));
        designer = new EditorCanvas(this);
        editor = new unnamed.EditorCanvas(display, "VisualStudioME");
        editor.addCommand(cmdBack);
        editor.setCommandListener(this);
        pathBox.addCommand(cmdOk);
        pathBox.addCommand(cmdCancel);
        pathBox.setCommandListener(this);
        // Fills the editor while fields is still empty, so it shows the imports, the class and the
        // three MIDlet methods before any screen is added.
        buildCode();
    }

    public void startApp() {
        display.setCurrent(mainCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    static unnamed.EditorCanvas getEditor(VisualStudioME midlet) {
        return midlet.editor;
    }

    /**
     * menu 0 is "Проект", menu 1 is "Экран"; item is the index in that menu.
     */
    void menuItemSelected(int menu, int item) {
        if (menu == 1) {
            // The suffix is the count after adding, so the third screen of any type ends in 3,
            // which keeps names distinct across types.
            String name = screenTypes[item].toString().toLowerCase() + (fields.size() + 1);

            fields.addElement(new FieldDecl(new TypeRef(screenTypes[item].toString(), 1), name,
                    StringUtil.replaceWord(screenCreations[item], "%", name)));
            // Designer items stack 40 pixels apart: the first at y 5, the second at 45, the third
            // at 85.
            designer.setItem(new PopupMenu(null, name, new String[]{screenTypes[item].toString()},
                    5, 40 * fields.size() - 35));
            // The editor text is rebuilt from fields alone, replacing whatever the editor held.
            buildCode();
            display.setCurrent(designer);
        } else if (item == 0) {
            display.setCurrent(designer);
        } else if (item == 1) {
            display.setCurrent(editor);
        } else if (item == 2) {
            display.setCurrent(pathBox);
        } else {
            destroyApp(true);
        }
    }

    /**
     * FIRE on a screen of the designer: the code, at the line of its field.
     */
    void openItem(int index, String name) {
        // buildCode writes two imports, a blank line and the class header before the fields, so
        // rows 0 to 3 come first and field index, counted from 0, lies on row 4 + index when each
        // field prints as one line.
        editor.gotoLine(4 + index);
        display.setCurrent(editor);
    }

    public void commandAction(Command c, Displayable d) {
        if (d == pathBox && c == cmdOk) {
            // The write runs on its own thread, and the path box is left at once.
            new WriteFileThread(this, pathBox.getString()).start();
        }
        // Every command that reaches here, Back from the editor, Ok or Cancel, returns to the main
        // canvas.
        display.setCurrent(mainCanvas);
    }

    // the MIDlet source of the designed screens: one field a screen and the three MIDlet methods
    private void buildCode() {
        StringBuffer code = new StringBuffer();

        code.append("import javax.microedition.midlet.*;\n");
        code.append("import javax.microedition.lcdui.*;\n\n");
        code.append("public class Midlet extends MIDlet {\n");
        for (int i = 0; i < fields.size(); i++) {
            code.append(fields.elementAt(i)).append('\n');
        }
        TypeRef publicVoid = new TypeRef(TypeNames.VOID.toString(), 1);

        code.append(new MethodDecl(publicVoid, "startApp", null)).append('\n');
        code.append(new MethodDecl(publicVoid, "pauseApp", null)).append('\n');
        code.append(new MethodDecl(publicVoid, "destroyApp", "boolean unconditional")).append('\n');
        code.append("}");
        editor.setText(code.toString());
    }
}
