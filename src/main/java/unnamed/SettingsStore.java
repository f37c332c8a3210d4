/*
 * Keeps the editor's option flags and key codes, lets the user edit them on a Form and stores them
 * in the record store. show copies the fields into the form and puts it on screen. commandAction
 * copies the form back into the fields, calls save, lays out the canvas again and returns to it.
 * save writes the four flags and three key codes as a single record.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The editor's settings and their form. Record 1 of "J2MEditor.settings" holds the four flags in
 * the order of optionsChoice, then customKeyCode, backspaceKeyCode and menuKeyCode.
 */
public final class SettingsStore implements CommandListener {
    public boolean qwertyLayout = false;
    public boolean showLineNumbers = true;
    public boolean fullScreen = true;
    public boolean useStxFont = true;
    /**
     * -1 stands for no custom key; commandAction sets customKeyEnabled to true exactly when the
     * parsed code differs from -1.
     */
    public int customKeyCode = -1;
    public boolean customKeyEnabled = false;
    // the left and the right soft key, under "<C" and "Меню"
    public int backspaceKeyCode = -6;
    public int menuKeyCode = -7;
    // the background check: on, with this pause in ms
    public boolean autoCheck = true;
    public int checkDelay = 3000;
    /**
     * The four entries line up with indexes 0 to 3 of the flag arrays in show and commandAction,
     * so their order has to change together with those arrays.
     */
    public ChoiceGroup optionsChoice = new ChoiceGroup("Параметры", ChoiceGroup.MULTIPLE,
            new String[]{"QWERTY", "Номера строк", "Полный экран", "Подсветка"}, null);
    public TextField customKeyField = new TextField("Код клавиши", "-1", 10, TextField.NUMERIC);
    private Form form;
    private Display display;
    private EditorCanvas canvas;

    /**
     * Catching Throwable covers both a ClassNotFoundException and any Error the lookup raises on a
     * platform without the record store.
     */
    public static boolean isRecordStoreAvailable() {
        try {
            Class.forName("javax.microedition.rms.RecordStore");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public final void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeBoolean(qwertyLayout);
            dos.writeBoolean(showLineNumbers);
            dos.writeBoolean(fullScreen);
            dos.writeBoolean(useStxFont);
            dos.writeInt(customKeyCode);
            dos.writeInt(backspaceKeyCode);
            dos.writeInt(menuKeyCode);
            // Closing the DataOutputStream flushes it, so toByteArray then holds all 16 bytes:
            // four one-byte booleans followed by three four-byte ints.
            dos.close();
            byte[] data = baos.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("J2MEditor.settings", true);

            // An empty store gets the data added; otherwise record 1 is overwritten in place
            // rather than adding another record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failure is only printed; the fields keep the values the user chose.
            e.printStackTrace();
        }
    }

    public final void show(Display display, EditorCanvas canvas) {
        this.display = display;
        this.canvas = canvas;
        // The form is built on the first call and reused afterwards; only its contents are
        // refreshed below.
        if (form == null) {
            form = new Form("Настройки");
            form.append(optionsChoice);
            form.append(customKeyField);
            form.addCommand(new Command("Ок", Command.OK, 0));
            form.setCommandListener(this);
        }
        // the open command menu keeps the highlighting off until the chosen command has run
        optionsChoice.setSelectedFlags(new boolean[]{qwertyLayout, showLineNumbers, fullScreen,
                canvas.editorMode == 4 ? canvas.savedUseStxFont : useStxFont});
        customKeyField.setString("" + customKeyCode);
        display.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d) {
        boolean[] flags = new boolean[4];

        // getSelectedFlags fills the array by entry index, in the order the options were given to
        // optionsChoice.
        optionsChoice.getSelectedFlags(flags);
        qwertyLayout = flags[0];
        showLineNumbers = flags[1];
        fullScreen = flags[2];
        useStxFont = flags[3];
        try {
            // An empty or non-numeric field, such as "" or "-", gives -1 and so turns the custom
            // key off.
            customKeyCode = Integer.parseInt(customKeyField.getString());
        } catch (NumberFormatException e) {
            customKeyCode = -1;
        }
        customKeyEnabled = customKeyCode != -1;
        // The settings are stored first, then the canvas is laid out again and shown in place of
        // the form.
        save();
        canvas.layout();
        display.setCurrent(canvas);
    }
}
