/*
 * Shared UI objects for the editor. Each command, both text boxes and the new-file alert exist
 * once as static instances, so J2MEditor attaches them once and tells them apart in commandAction
 * by identity. versionText reads J2MEditor.singleton while the interface is initialized, so the
 * singleton must be set by then; in the constructor the first use of these fields comes after that
 * assignment.
 */
package org.braranor.j2meditor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public interface EditorCommands {

    static final Command cmdSave = new Command("Сохранить", Command.SCREEN, 0);
    static final Command cmdCreate = new Command("Создать", Command.SCREEN, 0);
    static final Command cmdLoad = new Command("Загрузить", Command.SCREEN, 0);
    static final Command cmdEdit = new Command("Редактировать", Command.SCREEN, 0);
    static final Command cmdSettings = new Command("Настройки", Command.SCREEN, 0);
    static final Command cmdCheck = new Command("Проверить", Command.SCREEN, 0);
    static final Command cmdAbout = new Command("О программе", Command.HELP, 0);
    static final Command cmdExit = new Command("Выход", Command.EXIT, 0);
    static final Command cmdHelp = new Command("Помощь", Command.HELP, 0);
    static final Command cmdGotoLine = new Command("На строку", Command.OK, 0);
    static final Command cmdOk = new Command("Ок", Command.OK, 0);
    static final Command cmdCancel = new Command("Отмена", Command.CANCEL, 0);
    static final Command cmdFiles = new Command("Файлы", Command.SCREEN, 0);
    /**
     * Holds the one line being edited, up to 0x4000 (16384) characters.
     */
    static final TextBox editBox = new TextBox("Редактировать", "",
            0x4000, TextField.ANY);
    /**
     * Accepts digits only, at most 10 of them.
     */
    static final TextBox gotoBox = new TextBox("Переход на строку", "", 10,
            TextField.NUMERIC);
    static final Alert newFileAlert = new Alert(null, "Создать новый файл?", null,
            AlertType.CONFIRMATION);
    static final String versionText = "J2MEditor v" + J2MEditor.singleton.getAppProperty("MIDlet-Version");
}
