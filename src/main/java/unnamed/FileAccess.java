/*
 * Gives an abstract handle to a file path, with the subclass chosen at runtime by which
 * file-connection class the device can load. Callers use exists, create, delete, openOutputStream
 * and close on the returned object.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class FileAccess {
    private static boolean isClassAvailable(String className) {
        try {
            // Probing by name keeps this class loadable where either API is absent.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // picks the file API the device supports, or null if there is none
    public static FileAccess forPath(String path) throws IOException {      
        // The javax.microedition API is checked first, so a device offering both gets
        // JsrFileAccess.
        if (isClassAvailable("javax.microedition.io.file.FileConnection")) {
            return new JsrFileAccess(path);
        } else if (isClassAvailable("com.siemens.mp.io.file.FileConnection")) {
            return new SiemensFileAccess(path);
        }
 
        return null;
    }

    public abstract boolean exists();
    public abstract void create() throws IOException;
    public abstract void delete() throws IOException;
    public abstract void close() throws IOException;
    public abstract OutputStream openOutputStream() throws IOException;
}
