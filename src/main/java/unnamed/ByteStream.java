/*
 * Abstract byte channel constructed with a FileSystem; subclasses implement slice reads, writes
 * and close, while read(byte[]) asks for the whole array.
 */
package unnamed;

import java.io.IOException;

public abstract class ByteStream {
  ByteStream(FileSystem fileSystem) {
  }
  
  public abstract void write(byte[] data, int offset, int length) throws IOException;
  
  public abstract int read(byte[] data, int offset, int length) throws IOException;
  
  public final int read(byte[] byArray) throws IOException {
    return this.read(byArray, 0, byArray.length);
  }
  
  public abstract void close();
}
