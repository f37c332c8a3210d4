/*
 * Draws a titled box of text items with one item highlighted, at its own position plus an offset
 * passed in by the caller. Its size is recomputed from the current font on every paint, and the
 * selection index wraps around the item count.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PopupMenu
{

    private Vector items = new Vector();
    private String title = "";
    private boolean focused = false;
    private int offsetX = 0;
    private int offsetY = 0;
    private int width = 0;
    private int height = 0;
    private int selected = 0;

    public PopupMenu(MenuManager manager, String title, String[] items, int offsetX, int offsetY)
    {
        this.title = title;
        for (int i = 0; i < items.length; i++)
        {
            this.items.addElement(items[i]);
        }

        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void paint(Graphics g, int xOff, int yOff)
    {
        int realX = this.offsetX + xOff;
        int realY = this.offsetY + yOff;

        Font font = g.getFont();

        // Width starts at the title width plus 4. Each item then takes the larger of the two
        // widths and adds 2, so with a title of 40 and items of 30 and 50 the width goes 44, 46,
        // 52.
        this.width = font.stringWidth(this.title) + 4;
        // Height allows one row per item plus the title row, each row the font height plus 4, plus
        // 2 more: font height 10 and 3 items give 14 * 4 + 2 = 58.
        this.height = (font.getHeight() + 4) * (1 + this.items.size()) + 2;
        int itemsHeight = font.getHeight() + 2;

        Enumeration e = this.items.elements();

        while (e.hasMoreElements())
        {
            String item = e.nextElement().toString();
            this.width = Math.max(this.width, font.stringWidth(item)) + 2;
        }

        g.setColor(0xffffff);
        g.fillRoundRect(realX, realY, this.width, this.height, 7, 7);

        // An orange border marks the focused menu and a cyan border marks the others.
        g.setColor(this.focused ? 0xff8000 : 0x00ffff);
        g.drawRoundRect(realX, realY, this.width, this.height, 7, 7);

        g.drawLine(realX, realY + itemsHeight + 1, realX + this.width, realY + itemsHeight + 1);
        g.setColor(0x0000ff);
        // (realX * 2 + width) / 2 is the horizontal centre of the box.
        g.drawString(this.title, (realX * 2 + this.width) / 2, realY + 2, Graphics.TOP | Graphics.HCENTER);

        g.setColor(0x00ffff);
        if (this.items.size() != 0)
        {
            // Rows step by itemsHeight + 2, so with font height 10 item i starts at realY + 14 *
            // (i + 1), and the highlight sits 2 pixels below that.
            g.fillRoundRect(realX + 1, realY + (itemsHeight + 2) * (this.selected + 1) + 2, this.width - 1, itemsHeight, 7, 7);
        }

        g.setColor(0x000000);
        for (int i = 0; i < this.items.size(); i++)
        {
            g.drawString(this.items.elementAt(i).toString(), (realX * 2 + this.width) / 2 + 1, realY + (itemsHeight + 2) * (i + 1), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void setFocused(boolean focused)
    {
        this.focused = focused;
    }

    public final String getName()
    {
        return title;
    }

    public final int getSelected()
    {
        return selected;
    }

    private void setSelected(int selected)
    {
        // Wraps like menu selection: with 4 items, -1 becomes 3 and 4 becomes 0. An empty item
        // list makes % divide by zero.
        selected = selected % this.items.size();
        if (selected < 0)
        {
            selected += this.items.size();
        }
        this.selected = selected;
    }

    public final void setItems(String[] items)
    {
        this.items.removeAllElements();
        for (int i = 0; i < items.length; i++)
        {
            this.items.addElement(items[i]);
        }
    }

    final void selectNext()
    {
        this.setSelected(this.selected + 1);
    }

    final void selectPrevious()
    {
        this.setSelected(this.selected - 1);
    }

    public final void moveUp()
    {
        // Each move shifts the menu by 2 pixels; up and left decrease the offsets.
        this.offsetY -= 2;
    }

    public final void moveLeft()
    {
        this.offsetX -= 2;
    }

    public final void moveDown()
    {
        this.offsetY += 2;
    }

    public final void moveRight()
    {
        this.offsetX += 2;
    }
}
