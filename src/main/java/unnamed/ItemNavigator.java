/*
 * Keeps an ordered list of PopupMenu screens laid out over a scrollable grid, and routes direction
 * keys to one of three behaviours picked by mode. currentIndex marks the focused screen, and
 * selectIndex wraps it into range and moves focus to it. paint draws the grid shifted by the view
 * offsets, then every screen, then the current one again. In modes 0 and 1, handleKey needs at
 * least one added screen, since getCurrent indexes the list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemNavigator {
    private Vector screens = new Vector();
    private int currentIndex = 0;
    // 0 = move the current screen, 1 = navigate, 2 = scroll the view
    private int mode = 1;
    private int offsetX = 0;
    private int offsetY = 0;

    public final void addScreen(PopupMenu screen) {
        // indexOf finds the first equal element, so adding a screen twice refocuses its first
        // copy.
        this.screens.addElement(screen);
        this.selectIndex(this.screens.indexOf(screen));
    }

    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, 500, 500);
        g.setColor(13421772);
        // Java's % keeps the sign. An offsetX of 23 gives 3, so lines start at -7 and fall on 3,
        // 13 and so on. An offsetX of -7 starts at -17, which still covers the left edge.
        int xoff = this.offsetX % 10;

        for(int x = xoff - 10; x < 500; x += 10) {
            g.drawLine(x, 0, x, 500);
        }

        int yoff = this.offsetY % 10;

        for(int y = yoff - 10; y < 500; y += 10) {
            g.drawLine(0, y, 500, y);
        }

        for(Enumeration e = this.screens.elements(); e.hasMoreElements(); ) {
            ((PopupMenu)e.nextElement()).paint(g, this.offsetX, this.offsetY);
        }

        // the current screen is drawn again so it stays on top
        if (this.screens.size() != 0) {
            this.getCurrent().paint(g, this.offsetX, this.offsetY);
        }

    }

    public final void handleKey(int keyCode, int gameAction) {
        switch(gameAction) {
            case Canvas.UP:
                if (this.mode == 0) {
                    this.getCurrent().moveUp();
                } else if (this.mode == 1) {
                    this.getCurrent().selectPrevious();
                } else {
                    // Scroll mode shifts the view 5 pixels, and raising offsetY moves the screens
                    // down.
                    this.offsetY += 5;
                }
                break;
            case Canvas.LEFT:
                if (this.mode == 0) {
                    this.getCurrent().moveLeft();
                } else if (this.mode == 1) {
                    // Moves to the neighbouring screen, wrapping past either end.
                    this.selectIndex(this.currentIndex - 1);
                } else {
                    this.offsetX += 5;
                }
                break;
            // Other actions change nothing here, but the star check below still runs.
            default:
                break;
            case Canvas.RIGHT:
                if (this.mode == 0) {
                    this.getCurrent().moveRight();
                } else if (this.mode == 1) {
                    this.selectIndex(this.currentIndex + 1);
                } else {
                    this.offsetX -= 5;
                }
                break;
            case Canvas.DOWN:
                if (this.mode == 0) {
                    this.getCurrent().moveDown();
                } else if (this.mode == 1) {
                    this.getCurrent().selectNext();
                } else {
                    this.offsetY -= 5;
                }
        }

        // the '*' key cycles through the modes
        if (keyCode == Canvas.KEY_STAR) {
            // The cycle runs navigate, then move, then scroll, then back to navigate.
            if (this.mode == 1) {
                this.mode = 0;
            } else if (this.mode == 0) {
                this.mode = 2;
            } else {
                this.mode = 1;
            }
        }

    }

    public final PopupMenu getCurrent() {
        return (PopupMenu)this.screens.elementAt(this.currentIndex);
    }

    public final PopupMenu screenAt(int index) {
        return (PopupMenu)this.screens.elementAt(index);
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    private void selectIndex(int index) {
        // With 3 screens, -1 % 3 is -1, which is corrected to 2, and 3 gives 0. At least one
        // screen is needed, or the modulo throws ArithmeticException.
        int newIndex = index % this.screens.size();
        if (newIndex < 0) {
            newIndex += this.screens.size();
        }

        ((PopupMenu)this.screens.elementAt(this.currentIndex)).setFocused(false);
        ((PopupMenu)this.screens.elementAt(newIndex)).setFocused(true);
        // Set only after both calls, because the first call uses the old index. If the old and new
        // index match, that screen ends up focused.
        this.currentIndex = newIndex;
    }

    public final synchronized void clear() {
        // Screens are dropped without being unfocused, and the next addScreen focuses index 0.
        this.screens.removeAllElements();
        this.currentIndex = 0;
    }

    public final String getModeName() {
        // The labels read moving, navigation and scrolling, and any other value gets the error
        // label.
        switch(this.mode) {
            case 0:
                return "Перемещение";
            case 1:
                return "Навигация";
            case 2:
                return "Скроллинг";
            default:
                return "Ошибка";
        }
    }
}
