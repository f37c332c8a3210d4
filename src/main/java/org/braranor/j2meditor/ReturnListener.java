/*
 * Returns the display to the screen given at construction for any command; this is how showText
 * leaves its text form.
 */
package org.braranor.j2meditor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ReturnListener implements CommandListener {

    private final Displayable previous;

    ReturnListener(J2MEditor editor, Displayable previous) {
        this.previous = previous;
    }

    public final void commandAction(Command c, Displayable d) {
        J2MEditor.display.setCurrent(previous);
    }
}
