package unnamed;

import java.io.IOException;

public final class FileOutput extends FilterOutput {
  private FileStorage handle;
  
  /**
   * open runs only when isOpen is true; close always runs before openOutput supplies out.
   */
  public FileOutput(String string) throws IOException {
    super(null);
    handle = new FileStorage(string);
    if (handle.isOpen()) {
      handle.open();
    }
    handle.close();
    out = handle.openOutput();
  }
  
  public final void close() throws IOException {
    super.close();
    handle.flush();
  }
}
