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
        // Switch to full screen first so getWidth and getHeight below give the whole display, and
        // the splash is scaled to cover it.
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
            graphics.setFont(Font.getFont(0, 0, 8));
            // Anchor 20 is TOP|LEFT, pinning the splash to the corner. Without a splash the menus
            // are painted alone.
            if (splashImage != null) {
                graphics.drawImage(splashImage, 0, 0, 20);
            }
            workspace.paint(graphics);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    protected final void keyPressed(int i) {
        if (getGameAction(i) == Canvas.FIRE) {
            // The selection is reported before handleKey runs, so the app gets the item that was
            // highlighted when FIRE was pressed.
            app.menuItemSelected(workspace.getCurrentIndex(), workspace.getCurrentMenu().getSelected());
        }
        workspace.handleKey(i, getGameAction(i));
        repaint();
    }

    protected final void keyReleased(int i) {
    }

    /**
     * Repeats only move through the menus and never report a selection.
     */
    protected final void keyRepeated(int i) {
        workspace.handleKey(i, getGameAction(i));
        repaint();
    }

    protected final void pointerDragged(int i, int i1) {
    }

    protected final void pointerPressed(int i, int i1) {
    }

    protected final void pointerReleased(int i, int i1) {
    }

    public final PopupMenu getItem(int x) {
        return workspace.getMenu(x);
    }

    public final void setItem(PopupMenu p) {
        workspace.addMenu(p);
    }

    public final synchronized void reset() {
        workspace.clear();
    }
}
