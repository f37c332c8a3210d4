/*
 * Draws a full-screen canvas with a splash image scaled to the screen and, on top of it, the popup
 * menus held by a MenuManager. Key presses and repeats are passed to that manager and followed by
 * a repaint. A FIRE press also reports the current menu index and its selected entry to the
 * VisualStudioME application. Menus are added, looked up by index and cleared through this canvas.
 */
package org.braranor.visualstudio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageScaler;
import unnamed.MenuManager;
import unnamed.PopupMenu;

public final class MainCanvas extends Canvas {

    MenuManager workspace = new MenuManager();
    private Image splashImage;
    private VisualStudioME app;

    public MainCanvas(VisualStudioME app) {
        // Full-screen mode is set before the width and height are read, so the splash is scaled to
        // the whole display.
        setFullScreenMode(true);
        this.app = app;
        try {
            splashImage = ImageScaler.scale(Image.createImage("/res/splash.png"), this.getWidth(), this.getHeight());
        } catch (Exception e) {
            // the splash image stays unset if it cannot be loaded
        }
    }

    public final void paint(Graphics graphics) {
        try {
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Without a splash the menus are painted alone.
            if (splashImage != null) {
                graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            workspace.paint(graphics);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {
        if (getGameAction(keyCode) == Canvas.FIRE) {
            // The selection is reported before handleKey runs, so the application sees the menu
            // state as it was before this key changed it.
            app.menuItemSelected(workspace.getCurrentIndex(), workspace.getCurrentMenu().getSelected());
        }
        workspace.handleKey(keyCode, getGameAction(keyCode));
        repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    /**
     * Repeats only go to the menu manager, so holding FIRE never reports a selection more than
     * once.
     */
    protected final void keyRepeated(int keyCode) {
        workspace.handleKey(keyCode, getGameAction(keyCode));
        repaint();
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }

    public final PopupMenu getItem(int index) {
        return workspace.getMenu(index);
    }

    public final void setItem(PopupMenu menu) {
        workspace.addMenu(menu);
    }

    public final synchronized void reset() {
        workspace.clear();
    }
}
