package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * Alert that closes on any key or pointer press and, when timeout is positive, through a
 * TimeoutThread started on every show.
 */
public final class AutoDismissAlert extends AlertBase
{

    // Команда для симуляции нажатия на клавишу Dismiss
    public static final Command dismissCommand = new Command("Dismiss", Command.OK, 0);

    // Таймаут, по истечению которого сообщение автоматически закроется (в мс)
    private int timeout = 5000;

    // Если этот флаг равен true, то сообщение закрывается при нажатии любой клавиши
    private boolean dismissOnInput = true;

    // Время когда отобразилось окно
    private long shownTime;

    // Конструктор
    public AutoDismissAlert(Display disp)
    {
        super(disp);
    }

    // Установить таймаут
    public final void setTimeout(int millis)
    {
        this.timeout = millis;
    }

    // Закрыть сообщение
    protected final void keyPressed(int keyCode)
    {
        if (dismissOnInput)
        {
            dismiss();
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        if (dismissOnInput)
        {
            dismiss();
        }
    }

    protected final void showNotify()
    {
        super.showNotify();
        this.shownTime = System.currentTimeMillis();

        if (this.timeout > 0)
        {
            TimeoutThread thread = new TimeoutThread(this, timeout, shownTime);
            thread.start();
        }
    }

    protected final void hideNotify()
    {
        super.hideNotify();
        // shownTime is refreshed on hide too, so the value read through getShownTime changes once
        // the alert leaves the screen.
        shownTime = System.currentTimeMillis();
    }

    /**
     * With a listener set, dismissal is sent to it as dismissCommand and closing is left to the
     * listener; otherwise the alert closes itself.
     */
    private void dismiss()
    {
        CommandListener list = getListener();

        if (list == null)
        {
            this.close();
        }
        else
        {
            list.commandAction(dismissCommand, this);
        }
    }

    // методы доступа
    static long getShownTime(AutoDismissAlert alert)
    {
        return alert.shownTime;
    }

    static void forceDismiss(AutoDismissAlert alert)
    {
        alert.dismiss();
    }
}
