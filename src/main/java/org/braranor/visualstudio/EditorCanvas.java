package org.braranor.visualstudio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ItemNavigator;
import unnamed.PopupMenu;

/**
 * <p>Editor Canvas</p>
 * <p>Full-screen canvas that shows the editor's items and passes
 * the user's key presses on to the item navigator.</p>
 */
public final class EditorCanvas extends Canvas {
    //The main editor is the current navigator instance
    ItemNavigator editor = new ItemNavigator();

    private VisualStudioME midlet;

    /**
     * Creates the canvas for the given midlet
     *
     * @param midlet
     */
    public EditorCanvas(VisualStudioME midlet) {
        //Set the Editor Canvas to fullscreen mode
        setFullScreenMode(true);
        this.midlet = midlet;
    }

    /**
     * Paint the editor canvas
     * @param graphics The Graphics object
     */
    public final void paint(Graphics graphics) {
        try {
            //First, set the editor font
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            //Then let the navigator paint its content
            editor.paint(graphics);
            //Now draw the current editor mode string
            graphics.setColor(0x000000);
            graphics.drawString(editor.getModeName(), getWidth() / 2, getHeight(), Graphics.BOTTOM |
                                Graphics.HCENTER);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle any actions when keys are pressed
     * @param keycode int keycode, the key pressed
     */

    protected final void keyPressed(int keycode) {
        //The fire key hands the current item over to the midlet
        if (getGameAction(keycode) == FIRE) {
            midlet.openItem(editor.getCurrentIndex(),
                 editor.getCurrent().getName());
        }
        editor.handleKey(keycode, getGameAction(keycode));
        repaint();
    }

    protected final void pointerPressed(int x, int y) {

    }


    protected final void pointerReleased(int x, int y) {

    }

    protected final void keyRepeated(int keycode) {
        editor.handleKey(keycode, getGameAction(keycode));
        repaint();
    }

    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Returns the screen at the given index of the item navigator
     */
    public final PopupMenu getItem(int i) {
        return editor.screenAt(i);
    }

    /**
     * Hands the given screen to the item navigator
     * @param newItem PopupMenu, the screen
     */
    public final void setItem(PopupMenu newItem) {
        editor.addScreen(newItem);
    }

    public final synchronized void refresh() {
        editor.clear();
    }
}
