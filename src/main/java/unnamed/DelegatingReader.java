/*
 * Base for readers that pass each call, including mark, reset and close, straight to one wrapped
 * reader. The reader is held in a protected field that subclasses can use directly.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * <p>Abstract class for reader implementations that forward reads to another reader</p>
 */
public abstract class DelegatingReader extends Reader {
    protected Reader reader;

    protected DelegatingReader(Reader reader) {
        // Passing the wrapped reader to the Reader constructor makes it the lock object, so both
        // readers synchronize on the same object.
        super(reader);
        this.reader = reader;
    }

    public int read() throws IOException {
        return reader.read();
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        return reader.read(cbuf, off, len);
    }

    /**
     * Forwards as a whole-array ranged read, so the wrapped reader's three-argument read does the
     * work.
     */
    public int read(char[] cbuf) throws IOException {
        return reader.read(cbuf, 0, cbuf.length);
    }

    public long skip(long n) throws IOException {
        return reader.skip(n);
    }

    public boolean ready() throws IOException {
        return reader.ready();
    }

    public boolean markSupported() {
        return reader.markSupported();
    }

    public void mark(int readAheadLimit) throws IOException {
        reader.mark(readAheadLimit);
    }

    public void reset() throws IOException {
        reader.reset();
    }

    public void close() throws IOException {
        reader.close();
    }
}
