package org.braranor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts a MIDlet of the suite in MicroEmulator, headless, with the JSR-75 file
 * system under a temporary user.home and the suite's JAD properties, under MicroEmulator's own
 * MIDlet class loader. The tests drive it through lcdui: the current Displayable, its commands and
 * key events. The MIDlet's own objects come from that loader, so they are reached by reflection.
 */
public final class MidletHost {
    /** user.home of this test JVM, new for each test class */
    public static final File HOME = new File("target/home-" + System.nanoTime());

    private MidletHost() {
    }

    public static MIDlet start(String midletClass) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", HOME.getAbsolutePath());
        Headless.main(new String[]{"--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem", midletClass,
                "--propertiesjad", "target/J2MEditor.jad"});
        for (int i = 0; i < 200; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m.getClass().getName().equals(midletClass) && current() != null) {
                return m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(midletClass + " did not start");
    }

    /** The root folder of the emulated file system, as "/c/" names it. */
    public static File root(String name) {
        return new File(HOME, ".microemulator/filesystem/" + name);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        try {
            return display().getCurrent();
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static void key(int code) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        Thread.sleep(30);
    }

    /** Presses and holds a key past the long-press time. */
    public static void hold(int code) throws Exception {
        display().keyPressed(code);
        Thread.sleep(700);
        display().keyRepeated(code);
        display().keyReleased(code);
        Thread.sleep(30);
    }

    /** Chooses the command with this label on the current screen. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        java.util.Vector commands = (java.util.Vector) getCommands.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                Thread.sleep(30);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Sends a command to the current screen's listener. */
    public static void command(Command c) throws Exception {
        display().commandAction(c, current());
        Thread.sleep(30);
    }

    /** Waits until the current screen is of the given class, by simple name. */
    public static Displayable waitFor(String simpleName) throws Exception {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != null && d.getClass().getName().endsWith(simpleName)) {
                return d;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + simpleName + " but " + current());
    }

    /** The text of a Form's string items, or of an Alert. */
    public static String text(Displayable d) throws Exception {
        if (d instanceof javax.microedition.lcdui.Alert) {
            return ((javax.microedition.lcdui.Alert) d).getString();
        }
        StringBuffer sb = new StringBuffer();
        Form f = (Form) d;
        for (int i = 0; i < f.size(); i++) {
            Item item = f.get(i);
            if (item instanceof StringItem) {
                sb.append(((StringItem) item).getText());
            }
        }
        return sb.toString();
    }

    public static Object field(Object o, String name) throws Exception {
        return field(o, o.getClass(), name);
    }

    static Object field(Object o, Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object call(Object o, String name, Object... args) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Waits for the entry in the list, then selects it. */
    public static void pick(javax.microedition.lcdui.List list, String entry) throws Exception {
        waitForEntry(list, entry);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                command(javax.microedition.lcdui.List.SELECT_COMMAND);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    public static void waitForEntry(javax.microedition.lcdui.List list, String entry) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (list.getString(j).equals(entry)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + entry);
    }
}
