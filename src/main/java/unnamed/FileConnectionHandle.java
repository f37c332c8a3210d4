package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileConnectionHandle extends FileStorage {
  private FileConnection connection = null;
  
  public FileConnectionHandle(String string) throws IOException {
    try {
      connection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(string).toString());
    } catch (Exception exception) {
      exception.printStackTrace();
      throw exception;
    }
  }
  
  public final void close() throws IOException {
    connection.close();
  }
  
  public final OutputStream openOutput() throws IOException {
    return connection.openOutputStream();
  }
  
  public final boolean exists() {
    return connection.exists();
  }
  
  public final void delete() throws IOException {
    connection.delete();
  }
  
  public final void create() throws IOException {
    connection.create();
  }
}
