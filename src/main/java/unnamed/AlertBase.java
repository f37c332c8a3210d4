package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas base of AutoDismissAlert: keeps its command listener and the screen that was current when
 * it was made, to which close returns.
 */
public abstract class AlertBase extends Canvas
{

    private Display display;
    private Displayable previous;
    private CommandListener listener;

    protected AlertBase(Display display)
    {
        this.display = display;
        this.previous = display.getCurrent();
    }

    public void setCommandListener(CommandListener listener)
    {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    protected final CommandListener getListener()
    {
        return listener;
    }

    protected final void close()
    {
        display.setCurrent(previous);
    }

    protected void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
