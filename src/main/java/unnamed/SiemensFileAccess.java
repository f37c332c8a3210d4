/*
 * Wraps a file connection from the vendor file API imported here and puts the FileAccess
 * operations on top of it. The constructor strips the scheme, checks for the root path and opens
 * the connection; the other methods forward to that connection.
 */
package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * <p>Siemens specific implementation of <code>FileAccess</code></p>
 */
final class SiemensFileAccess extends FileAccess {
    private FileConnection connection = null;
    private String path;

    /**
     * Creates a new <code>SiemensFileAccess</code> instance
     * @param name the file path, with or without the file:// prefix
     * @throws IOException when the connection does not open
     */
    public SiemensFileAccess(String name) throws IOException {
        String path = name;

        if (path.startsWith("file://")) {
            path = path.substring(7);
        }

        // Only the stored copy used by toString is trimmed.
        this.path = path.trim();

        if (path.length() == 0) {
            path = "/";
        }

        System.out.println("Path: " + path);

        try {
            // For the root path no connection is opened, so the field stays null.
            if (!"/".equals(path)) {
                connection = (FileConnection) Connector.open("file://" + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and then passed on unchanged to the caller.
            throw e;
        }
    }

    public final String toString() {
        return "org.braranor.io.FileSiemens(\"" + path + "\")";
    }

    public final void close() throws IOException {
        connection.close();
    }

    public final OutputStream openOutputStream() throws IOException {
        // Creates a missing file first, then opens the stream on it.
        if (!connection.exists()) {
            connection.create();
        }

        return connection.openOutputStream();
    }

    public final boolean exists() {
        return connection.exists();
    }

    public final void create() throws IOException {
        connection.create();
    }

    public final void delete() throws IOException {
        connection.delete();
    }
}
