/*
 * Runs the editor MIDlet. The constructor builds every screen and starts two background threads:
 * one restores the last saved file into OpenDocuments, and one loops forever, re-checking syntax
 * and marking errors on the canvas. Commands from all screens arrive in commandAction, which
 * branches first on the screen and then on the command. File work goes to worker threads that
 * share the package fields fileList, fileNameBox and fileSystem and the static curPath. Text moves
 * between files and the canvas through decodeText and encodeText, a single-byte Cyrillic mapping.
 */
package org.braranor.j2meditor;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.EditorCanvas;
import unnamed.FileSystem;
import unnamed.ParseException;
import unnamed.PositionException;
import unnamed.ResourceFile;
import unnamed.SyntaxChecker;

public class J2MEditor extends MIDlet implements Runnable, CommandListener, EditorCommands {
    /**
     * display and singleton are static so worker threads and the static error methods can reach
     * them; the constructor sets both.
     */
    public static Display display;
    public static J2MEditor singleton;
    /**
     * The sample program, used when nothing can be restored and when a new file is confirmed.
     */
    String sampleSource;
    EditorCanvas editorCanvas;
    private SyntaxChecker syntaxChecker;
    private Image javaIcon;
    private Image dirIcon;
    private Image otherIcon;
    Image backIcon;
    List fileList;
    /**
     * 0 when picking a file in the list opens it, 1 when it picks a name to save under; loadSource
     * and saveSource set it.
     */
    private int fileMode = 0;
    /**
     * Stays null if any icon fails to load, because getInstance is called after the four images.
     */
    FileSystem fileSystem = null;
    TextBox fileNameBox;
    OpenDocuments openDocuments;
    /**
     * Shows the titles of open documents; choosing one switches the canvas to it.
     */
    private List openDocsList = new List("Открытые документы",
            List.IMPLICIT);
    /**
     * The directory shown in the file list. It always ends with '/', whether it is "/", built by
     * appending a folder name such as "b/", or read back from LastFileStore.
     */
    public static String curPath = "/";

    public J2MEditor() {
        display = Display.getDisplay(this);
        singleton = this;
        sampleSource =
                ("import javax.microedition.midlet.*;\n" + "import javax.microedition.lcdui.*;\n\n"
                        + "public class HelloWorld extends MIDlet {\n"
                        + "public Display d = Display.getDisplay(this);\n"
                        + "public void startApp() {\n"
                        + "d.setCurrent(new Form(\"Привет, Мир!\"));\n" + "}\n" + "public void pauseApp() {}\n"
                        + "public void destroyApp(boolean f) {\n" + "notifyDestroyed();\n" + "}\n}");
        editorCanvas = new EditorCanvas(display, versionText);
        editorCanvas.setCommandListener(this);
        editorCanvas.addCommand(cmdEdit);
        editorCanvas.addCommand(cmdCheck);
        editorCanvas.addCommand(cmdGotoLine);
        editorCanvas.addCommand(cmdCreate);
        editorCanvas.addCommand(cmdSave);
        editorCanvas.addCommand(cmdLoad);
        editorCanvas.addCommand(cmdFiles);
        editorCanvas.addCommand(cmdSettings);
        editorCanvas.addCommand(cmdHelp);
        editorCanvas.addCommand(cmdAbout);
        editorCanvas.addCommand(cmdExit);
        // Starts with the canvas text as it is now; the checks reset the text before each run.
        syntaxChecker = new SyntaxChecker(editorCanvas.getText());
        openDocuments = new OpenDocuments(editorCanvas);
        try {
            javaIcon = Image.createImage("/res/java.png");
            dirIcon = Image.createImage("/res/dir.png");
            otherIcon = Image.createImage("/res/other.png");
            backIcon = Image.createImage("/res/back.png");
            fileSystem = FileSystem.getInstance();
        } catch (Exception e) {
            error(e);
        }
        // It reads through fileSystem, so it starts once that is set.
        new RestoreThread(this).start();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        fileList = new List("", List.IMPLICIT);
        fileList.setCommandListener(this);
        fileList.addCommand(cmdCancel);
        editBox.addCommand(cmdOk);
        editBox.addCommand(cmdCancel);
        editBox.setCommandListener(this);
        fileNameBox = new TextBox("Имя файла", "", 256, TextField.ANY);
        fileNameBox.addCommand(cmdSave);
        fileNameBox.addCommand(cmdCancel);
        fileNameBox.setCommandListener(this);
        gotoBox.addCommand(cmdOk);
        gotoBox.addCommand(cmdCancel);
        gotoBox.setCommandListener(this);
        newFileAlert.addCommand(cmdOk);
        newFileAlert.addCommand(cmdCancel);
        newFileAlert.setCommandListener(this);
        // Starts run(), the endless syntax-check loop.
        new Thread(this).start();
        editorCanvas.editorMode = 2;
        openDocsList.addCommand(cmdOk);
        openDocsList.addCommand(cmdCancel);
        openDocsList.setCommandListener(this);
    }

    public void startApp() {
        display.setCurrent(editorCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Loops forever: sleeps for the settings' check delay, then parses the current canvas text if
     * auto-check is on. A clean pass, or a disabled check, clears the error mark with -1 for line,
     * column and end; a failed parse marks its position instead.
     */
    public void run() {
        while (true) {
            try {
                int delay;

                // With no settings yet the delay is Math.abs(-1), so 1 ms; a negative checkDelay
                // such as -500 becomes a 500 ms sleep.
                delay = Math.abs(editorCanvas.getSettings() == null ? -1 : editorCanvas.getSettings().checkDelay);
                Thread.sleep(delay);
                boolean autoCheck;

                autoCheck = editorCanvas.getSettings() == null ? false : editorCanvas
                        .getSettings().autoCheck;
                if (autoCheck) {
                    syntaxChecker.setText(editorCanvas.getText());
                    syntaxChecker.process();
                }
                editorCanvas.markError(-1, -1, -1);
            } catch (ParseException error) {
                // ParseException gives its position in static fields. The mark ends after the
                // offending token, so column 4 with a 3-character token marks 4 to 7.
                int line = ParseException.errorLine;
                int col = ParseException.errorColumn;
                int pos = ParseException.errorColumn + ParseException.tokenImageLength;
                editorCanvas.markError(line, col, pos);
            } catch (Exception e) {
                error(e);
            } catch (PositionException e) {
                int row = PositionException.line;
                int pos = PositionException.column;
                editorCanvas.markError(row, pos, pos);
            }
        }
    }

    /**
     * Branches on the screen first, so a command shared by several screens, such as cmdSave or
     * cmdCancel, does what that screen needs; commands from the canvas fall through to the chain
     * after the last screen test.
     */
    public void commandAction(Command c, Displayable d) {
        if (d == fileList) {
            if (c == List.SELECT_COMMAND) {
                boolean populateList = true;
                int selectedIndex = fileList.getSelectedIndex();

                if (selectedIndex >= 0) {
                    String item = fileList.getString(selectedIndex);

                    // Going up: from "/a/b/" the first cut gives "/a/b" and the second gives
                    // "/a/". From "/a/" the second cut gives "" plus '/', so the result is the
                    // root "/".
                    if (item.equals("..")) {
                        curPath = curPath.substring(0, curPath.lastIndexOf('/'));
                        if (curPath.length() == 0) {
                            curPath = "/";
                        } else {
                            curPath = curPath.substring(0, curPath.lastIndexOf('/')) + '/';
                        }
                    } else if (item.endsWith("/")) {
                        // Entering a folder appends its listed name, so "/a/" plus "b/" gives
                        // "/a/b/".
                        curPath += fileList.getString(selectedIndex);
                    } else {
                        // Load mode opens the file in a worker thread, which reads the selected
                        // name itself; the list is not reloaded because the view moves to the
                        // canvas.
                        if (fileMode == 0) {
                            try {
                                new OpenFileThread(this).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                error(e);
                            }
                            populateList = false;

                        } else if (fileMode == 1) {
                            // Save mode copies the chosen name into the name box, so the text is
                            // saved under that name.
                            display.setCurrent(fileNameBox);
                            fileNameBox
                                    .setString(fileList.getString(fileList
                                            .getSelectedIndex()));
                            populateList = false;
                        }
                    }
                    // Any directory change reloads the list for the new curPath in a worker
                    // thread.
                    if (populateList) {
                        new LoadListLoader(this).start();
                    }
                }
            } else if (c == cmdSave) {
                // In save mode the name box starts as ".java", ready for a new file name.
                fileNameBox.setString(".java");
                display.setCurrent(fileNameBox);
            } else if (c == cmdLoad) {
                // Opens the highlighted entry unless it is a folder; with an empty list nothing
                // happens.
                int selectedIndex = fileList.getSelectedIndex();

                if (selectedIndex >= 0) {
                    String item = fileList.getString(selectedIndex);

                    if (!item.endsWith("/")) {
                        new OpenFileThread(this).start();
                    }
                }
            } else if (c == cmdCancel) {
                display.setCurrent(editorCanvas);
            }
        } else if (d == fileNameBox) {
            if (c == cmdSave) {
                // The write runs in SaveFileThread, which shows the canvas once it is done.
                new SaveFileThread(this).start();
            } else if (c == cmdCancel) {
                display.setCurrent(editorCanvas);
            }
        } else if (d == editBox) {
            if (c == cmdOk) {
                display.setCurrent(editorCanvas);
                // The edited text replaces the line that cmdEdit copied from the canvas.
                editorCanvas.replaceCurrentLine(editBox.getString());
            } else if (c == cmdCancel) {
                display.setCurrent(editorCanvas);
            }
        } else if (d == gotoBox) {
            if (c == cmdOk && gotoBox.size() > 0) {
                // gotoBox accepts digits only, and an empty box goes nowhere. Lines are entered
                // counting from 1, while the canvas takes a zero-based index.
                editorCanvas.gotoLine(Integer.parseInt(gotoBox.getString()) - 1);
            }
            display.setCurrent(editorCanvas);
        } else if (d == newFileAlert) {
            // Confirming the alert, or letting it be dismissed, replaces the canvas text with the
            // sample; Cancel leaves the text as it is.
            if (c == Alert.DISMISS_COMMAND || c == cmdOk) {
                editorCanvas.setText(sampleSource);
            }
            display.setCurrent(editorCanvas);
        } else if (d == openDocsList) {
            if (c == cmdOk || c == List.SELECT_COMMAND) {
                // Switches documents by list position; getTitles fills the list in the order
                // OpenDocuments stores them, so the positions match.
                openDocuments.select(openDocsList.getSelectedIndex());
            }
            display.setCurrent(editorCanvas);
        } else if (c == cmdCheck) {
            // Checks on the UI thread. Success shows an alert that stays until closed and then
            // returns to the screen that was current; failure goes to error.
            try {
                syntaxChecker.setText(editorCanvas.getText());
                syntaxChecker.process();
                String text = "Ошибок нет";
                Displayable prevScreen;

                prevScreen = display.getCurrent();
                Alert a;

                a = new Alert(null, text, null, AlertType.INFO);
                display.setCurrent(a, prevScreen);
                a.setTimeout(Alert.FOREVER);
            } catch (Throwable e) {
                // a lexical error comes as PositionException, an Error
                error(e.getMessage());
            }
        } else if (c == cmdSettings) {
            editorCanvas.openSettings();
        } else if (c == cmdExit) {
            destroyApp(false);
        } else if (c == cmdEdit) {
            String text;

            // Only the current line goes to editBox; the edited text comes back through the
            // editBox branch above.
            text = editorCanvas.getCurrentLine();
            editBox.setString(text);
            display.setCurrent(editBox);

        } else if (c == cmdSave) {
            saveSource();
        } else if (c == cmdLoad) {
            loadSource();
        } else if (c == cmdCreate) {
            // The alert appears over the canvas and returns to it.
            display.setCurrent(newFileAlert, editorCanvas);
        } else if (c == cmdHelp) {
            try {
                ResourceFile hFile;

                // Help text is read byte by byte and each byte goes through decodeChar, so the
                // resource uses the same single-byte encoding as files.
                hFile = new ResourceFile("/res/help.txt");
                int c1;
                String text = "";

                while ((c1 = hFile.read()) != -1) {
                    text += decodeChar(c1);
                }
                showText(text);
            } catch (Exception e) {
                error(e);
            }
        } else if (c == cmdAbout) {
            try {
                ResourceFile aFile;

                aFile = new ResourceFile("/res/about.txt");
                int c1;
                String text = "";

                while ((c1 = aFile.read()) != -1) {
                    text += decodeChar(c1);
                }
                showText(text);
            } catch (Exception e) {
                error(e);
            }
        } else if (c == cmdGotoLine) {
            display.setCurrent(gotoBox);
        } else if (c == cmdFiles) {
            // Refilled each time it opens, so it includes documents opened since it was last
            // shown.
            populateList(openDocuments.getTitles(), openDocsList);
            display.setCurrent(openDocsList);
        }
    }

    /**
     * Replaces the list's entries with the titles, each with the icon getImage picks from its
     * suffix.
     */
    private void populateList(String[] titles, List list) {
        list.deleteAll();
        for (int i = 0; i < titles.length; i++) {
            list.append(titles[i], getImage(titles[i]));
        }
    }

    /**
     * Shows text in a form whose Ok command returns, through ReturnListener, to the screen that
     * was current when this was called.
     */
    private void showText(String text) {
        Displayable prevScreen = display.getCurrent();

        try {

            Form f = new Form(null);

            f.append(text);
            f.addCommand(new Command("Ok", Command.OK, 0));
            f.setCommandListener(new ReturnListener(this, prevScreen));
            display.setCurrent(f);
        } catch (Exception e) {
        }
    }

    /**
     * Shows an error alert that stays until closed, then returns to the screen that was current.
     * It is static so worker threads and LastFileStore can report errors.
     */
    public static void error(String ex) {
        Displayable prevScreen;

        prevScreen = display.getCurrent();
        Alert a;

        a = new Alert("Ошибка", ex, null, AlertType.ERROR);
        a.setTimeout(Alert.FOREVER);
        display.setCurrent(a, prevScreen);
    }

    /**
     * Adds a prefix to the message by exception type. NumberFormatException is tested before
     * IllegalArgumentException, its superclass, so it keeps its own prefix; types not listed show
     * only toString().
     */
    public static void error(Throwable e) {
        String msg = e.toString();

        if (e instanceof NumberFormatException) {
            msg = "Ошибка числа : " + msg;
        } else if (e instanceof IllegalArgumentException) {
            msg = "Неверный аргумент : " + msg;
        } else if (e instanceof InterruptedException) {
            msg = "Неожиданное прерывание треда : " + msg;
        } else if (e instanceof NullPointerException) {
            msg = "Обращение к нулевому указателю : " + msg;
        } else if (e instanceof IOException) {
            msg = "Ошибка ввода/вывода : " + msg;
        } else if (e instanceof SecurityException) {
            msg = "Доступ запрещен : " + msg;
        }
        error(msg);
    }

    // Maps a single-byte Cyrillic code to its Unicode character
    private static char decodeChar(int code) {
        // Codes above 128 are shifted by 848, so 192 becomes 1040; 128 and below pass through
        // unchanged.
        return (char) (code > 128 ? code + 848 : code);
    }

    // Maps single-byte codes to a String through decodeChar
    static String decodeText(byte[] b) {
        StringBuffer text = new StringBuffer(b.length);

        for (int i = 0; i < b.length; i++) {
            // & 0xff turns a signed byte back into 0..255, so byte -64 is read as 192.
            text.append(decodeChar(b[i] & 0xff));
        }
        return text.toString();
    }

    // Maps Unicode Cyrillic characters back to single-byte codes
    final byte[] encodeText(String s) {
        char[] c = new char[s.length()];

        s.getChars(0, c.length, c, 0);
        byte[] b = new byte[c.length];
        char ch;

        for (int i = 0; i < b.length; i++) {
            ch = c[i];
            // Undoes decodeChar, so 1040 becomes 192; the cast keeps only the low 8 bits of the
            // result.
            b[i] = (byte) (ch < 128 ? ch : ch - 848);
        }
        return b;
    }

    /**
     * Uses the naming the file list relies on: ".." is the parent entry, and a trailing '/' marks
     * a folder.
     */
    public Image getImage(String fileName) {
        if (fileName.equals("..")) {
            return backIcon;
        } else if (fileName.endsWith("/")) {
            return dirIcon;
        } else if (fileName.endsWith(".java")) {
            return javaIcon;
        } else {
            return otherIcon;
        }
    }

    /**
     * Puts the shared fileList into load mode: it swaps cmdSave for cmdLoad, starts in the
     * directory last saved to, and fills the list in a worker thread while the list is already on
     * screen.
     */
    public void loadSource() {
        fileList.removeCommand(cmdSave);
        fileList.addCommand(cmdLoad);
        fileList.setTitle("Файлы");
        curPath = LastFileStore.loadLastDir();
        fileMode = 0;
        display.setCurrent(fileList);
        new LoadListLoader(this).start();
    }

    /**
     * Works like loadSource but in save mode, where picking a file fills fileNameBox instead of
     * opening it.
     */
    public void saveSource() {
        fileMode = 1;
        fileList.removeCommand(cmdLoad);
        fileList.addCommand(cmdSave);
        fileList.setTitle("Файлы");
        curPath = LastFileStore.loadLastDir();
        display.setCurrent(fileList);
        new SaveListLoader(this).start();
    }
}
