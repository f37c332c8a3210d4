/*
 * Forwards single bytes, flushes and closes to the wrapped stream. Array writes are split into one
 * write(int) call per byte, so a subclass that overrides write(int) sees every byte.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatingOutputStream extends OutputStream {
    protected OutputStream out = null;

    public DelegatingOutputStream(OutputStream out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        // ORing the values is negative if any one is negative. For example, length 4, off 3 and
        // len 2 leave 4-5=-1 and throw. An off+len sum that overflows also turns negative.
        if ((off | len | (b.length - (len + off)) | (off + len)) < 0) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        try {
            // A flush failure is dropped so the wrapped stream is still closed.
            flush();
        } catch (IOException e) { }
        out.close();
    }
}
