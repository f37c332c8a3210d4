/*
 * Holds a list of popup menus and tracks which one has focus. Key presses become item selection,
 * moving a single menu, or shifting the whole menu layer, depending on a mode. The mode persists
 * across calls and is changed by the 0, star and pound keys. offsetX and offsetY are added to
 * every menu's own position when painting.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuManager
{

    private Vector menus = new Vector();
    private int currentIndex = 0;
    private int mode = 1;
    private int offsetX = 0;
    private int offsetY = 0;

    public final void addMenu(PopupMenu menu)
    {
        menus.addElement(menu);
        // indexOf returns the first occurrence, so a menu added twice selects its earlier slot.
        selectMenu(menus.indexOf(menu));
    }

    public final void paint(Graphics g)
    {
        Enumeration e = menus.elements();

        while (e.hasMoreElements())
        {
            PopupMenu menu = (PopupMenu) e.nextElement();
            menu.paint(g, this.offsetX, this.offsetY);
        }

        if (menus.size() != 0)
        {
            // The current menu is drawn a second time so it appears above any menus that overlap
            // it.
            getCurrentMenu().paint(g, offsetX, offsetY);
        }
    }

    /**
     * '0' sets mode 1, '*' mode 0, '#' mode 2. A mode change applies from the next key.
     */
    public final void handleKey(int keyCode, int gameAction)
    {
        switch (gameAction)
        {
            case Canvas.UP:
                // Modes 0 and 1 call getCurrentMenu, so they need at least one menu; mode 2 only
                // changes the shared offset.
                if (this.mode == 0)
                {
                    getCurrentMenu().moveUp();
                }
                else if (this.mode == 1)
                {
                    getCurrentMenu().selectPrevious();
                }
                else
                {
                    // Up adds 5 to offsetY, which moves every menu 5 pixels down the screen,
                    // whereas in mode 0 the menu itself moves up by 2.
                    this.offsetY += 5;
                }
                break;
            case Canvas.DOWN:
                if (this.mode == 0)
                {
                    getCurrentMenu().moveDown();
                }
                else if (this.mode == 1)
                {
                    getCurrentMenu().selectNext();
                }
                else
                {
                    this.offsetY -= 5;
                }
                break;
            case Canvas.LEFT:
                if (this.mode == 0)
                {
                    getCurrentMenu().moveLeft();
                }
                else if (this.mode == 1)
                {
                    selectMenu(this.currentIndex - 1);
                }
                else
                {
                    this.offsetX += 5;
                }
                break;
            case Canvas.RIGHT:
                if (this.mode == 0)
                {
                    getCurrentMenu().moveRight();
                }
                else if (this.mode == 1)
                {
                    selectMenu(currentIndex + 1);
                }
                else
                {
                    this.offsetX -= 5;
                }
        }

        if (keyCode == Canvas.KEY_NUM0)
        {
            this.mode = 1;
        }

        if (keyCode == Canvas.KEY_STAR)
        {
            this.mode = 0;
        }

        if (keyCode == Canvas.KEY_POUND)
        {
            this.mode = 2;
        }

    }

    public final PopupMenu getCurrentMenu()
    {
        return (PopupMenu) menus.elementAt(currentIndex);
    }

    public final PopupMenu getMenu(int index)
    {
        return (PopupMenu) menus.elementAt(index);
    }

    public final int getCurrentIndex()
    {
        return currentIndex;
    }

    private void selectMenu(int index)
    {
        // Wraps in both directions: with 3 menus, -1 % 3 is -1 and becomes 2, and 3 % 3 is 0. The
        // old focus is cleared before the new one is set, so when index equals currentIndex, as on
        // the first addMenu, that menu ends up focused.
        index = index % menus.size();
        if (index < 0)
        {
            index += menus.size();
        }
        ((PopupMenu) menus.elementAt(currentIndex)).setFocused(false);
        ((PopupMenu) menus.elementAt(index)).setFocused(true);

        this.currentIndex = index;
    }

    public final synchronized void clear()
    {
        menus.removeAllElements();
        // After clearing, getCurrentMenu fails until a menu is added again; paint checks the size
        // first.
        currentIndex = 0;
    }
}
