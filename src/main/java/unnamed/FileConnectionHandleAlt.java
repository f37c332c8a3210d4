package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileConnectionHandleAlt extends FileStorage {
  private FileConnection connection = null;
  
  public FileConnectionHandleAlt(String string) throws IOException {
    try {
      connection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(string).toString());
    } catch (Exception exception) {
      exception.printStackTrace();
      throw exception;
    }
  }
  
  /**
   * Mapping: flush closes the connection, open deletes the file, close creates it.
   */
  public final void flush() throws IOException {
    connection.close();
  }
  
  public final OutputStream openOutput() throws IOException {
    return connection.openOutputStream();
  }
  
  public final boolean isOpen() {
    return connection.exists();
  }
  
  public final void open() throws IOException {
    connection.delete();
  }
  
  public final void close() throws IOException {
    connection.create();
  }
}
