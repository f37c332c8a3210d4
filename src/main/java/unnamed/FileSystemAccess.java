package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileSystemRegistry;

import org.braranor.j2meditor.J2MEditor;

public final class FileSystemAccess extends FileSystem {
  FileSystemAccess() {
  }
  
  /**
   * Mode 1 requires an existing file and mode 2 empties the file by deleting and recreating it;
   * any other mode closes the connection and fails. The connection stays open inside the returned
   * stream.
   */
  public final ByteStream openFile(String string, int n) {
    try {
      FileConnection fileConnection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(string).toString());
      FileStream fileStream;
      (fileStream = new FileStream(this)).connection = fileConnection;
      if (n == 1) {
        if (!fileConnection.exists()) {
          fileConnection.close();
          throw new IOException("Файл не найден");
        }
        fileStream.inputStream = fileConnection.openInputStream();
        fileStream.outputStream = null;
      } else {
        if (n != 2) {
          fileConnection.close();
          throw new IOException("Неизвестный режим");
        }
        if (fileConnection.exists()) {
          fileConnection.delete();
        }
        fileConnection.create();
        fileStream.outputStream = fileConnection.openOutputStream();
        fileStream.inputStream = null;
      }
      return fileStream;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  public final int getSize(String string) {
    try {
      FileConnection fileConnection;
      int n = (int) (fileConnection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(string).toString())).fileSize();
      fileConnection.close();
      return n;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  /**
   * Only "/" and paths longer than one char are handled; any other path, such as an empty string,
   * throws IOException.
   */
  public final String[] listFiles(String string) {
    try {
      if (string.equals("/")) {
        Vector vector = new Vector();
        Enumeration enumeration = FileSystemRegistry.listRoots();
        while (enumeration.hasMoreElements()) {
          vector.addElement(enumeration.nextElement());
        }
        String[] names = new String[vector.size()];
        vector.copyInto(names);
        vector.removeAllElements();
        return names;
      }
      if (string.length() > 1) {
        Vector vector = new Vector();
        FileConnection fileConnection;
        if ((fileConnection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(string).toString())).exists() && fileConnection.isDirectory()) {
          // The "*" filter with false lists every entry except hidden ones.
          Enumeration enumeration = fileConnection.list("*", false);
          while (enumeration.hasMoreElements()) {
            vector.addElement(enumeration.nextElement());
          }
          fileConnection.close();
          String[] names = new String[vector.size()];
          vector.copyInto(names);
          vector.removeAllElements();
          return names;
        }
        // A path that is missing or not a directory sets the editor's shared curPath to "/" and
        // returns the root listing instead.
        fileConnection.close();
        J2MEditor.curPath = "/";
        return this.listFiles("/");
      }
      throw new IOException("List() : неверный путь");
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  /**
   * The cast to an unchecked type parameter lets a checked exception escape undeclared; the
   * RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
