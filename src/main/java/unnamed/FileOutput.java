package unnamed;

import java.io.IOException;

public final class FileOutput extends FilterOutput {
  private FileStorage handle;
  
  /**
   * Deletes the file if it exists and creates it anew, then writes into it.
   */
  public FileOutput(String string) throws IOException {
    super(null);
    handle = new FileStorage(string);
    if (handle.exists()) {
      handle.delete();
    }
    handle.create();
    out = handle.openOutput();
  }
  
  public final void close() throws IOException {
    super.close();
    handle.close();
  }
}
