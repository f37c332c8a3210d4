/*
 * Checks what J2MEditor keeps across starts, by reusing J2MEditorTest's static midlet and canvas
 * fields and helpers. The test saves a file with the syntax font turned off and exits the MIDlet.
 * It then starts J2MEditor again and expects the saved text, the font setting off and the file in
 * the load list.
 */
package org.braranor.j2meditor;

import static org.braranor.MidletHost.*;
import static org.braranor.j2meditor.J2MEditorTest.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * What J2MEditor keeps across starts: the last saved file and the settings.
 */
public class J2MEditorRestartTest {
    @Test
    public void lastFileAndSettingsComeBackOnTheNextStart() throws Exception {
        midlet = start("org.braranor.j2meditor.J2MEditor");
        canvas = field(midlet, "editorCanvas");
        // Holding '#' turns useStxFont off, as j03 shows, so the second start can prove the
        // setting was stored.
        hold('#');
        type("2");
        menu(SAVE);
        pick((List) waitFor("List"), "e/");
        waitForEntry((List) current(), "..");
        command("Сохранить");
        ((TextBox) waitFor("TextBox")).setString("Last.java");
        command("Сохранить");
        waitFor("EditorCanvas");
        String saved = source();
        assertTrue(saved.startsWith("aimport"));
        // Right soft, UP and FIRE pick the menu entry that ends the MIDlet, as in j14.
        key(RIGHT_SOFT);
        key(UP);
        key(FIRE);

        midlet = start("org.braranor.j2meditor.J2MEditor");
        canvas = field(midlet, "editorCanvas");
        // Polls up to 100 times 50 ms, because the last file may appear after the canvas does.
        for (int i = 0; i < 100 && !source().equals(saved); i++) {
            Thread.sleep(50);
        }
        assertEquals(saved, source());
        assertEquals(Boolean.FALSE, field(call(canvas, "getSettings"), "useStxFont"));
        menu(LOAD);
        waitForEntry((List) waitFor("List"), "Last.java");
    }
}
