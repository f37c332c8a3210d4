package unnamed;

import java.io.IOException;

/**
 * <p>An OutputStream implementation that recreates the given file and writes into it</p>
 */
public final class StorageOutputStream extends DelegatingOutputStream {
  private FileAccess storage;

  /**
   * Creates a new <code>StorageOutputStream</code> instance
   * @param location path of the file to write
   */
  public StorageOutputStream(String location) throws IOException {
    super(null);

    this.storage = FileAccess.forPath(location);

    if (storage.exists()) {
      storage.delete();
    }

    storage.create();

    this.out = storage.openOutputStream();
  }

  public final void close() throws IOException {
    super.close();
    storage.close();
  }
}
