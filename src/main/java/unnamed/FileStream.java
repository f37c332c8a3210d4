/*
 * Byte stream over a file connection that works in one direction at a time: the caller fills in
 * the connection and either the input or the output stream, and read or write then delegates to
 * whichever one is present.
 */
package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileStream extends ByteStream
{
    FileConnection connection;
    InputStream inputStream;
    OutputStream outputStream;

    public FileStream(FileSystem parent)
    {
        super(parent);
    }

    public final void write(byte[] buffer, int offset, int length) throws IOException
    {
        if (this.outputStream == null)
        {
            // Writing needs outputStream set, so an input-only stream fails here with an
            // IOException.
            throw new IOException("Write() : неверный режим");
        }
        else
        {
            this.outputStream.write(buffer, offset, length);
        }
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (this.inputStream == null)
        {
            throw new IOException("Read() : неверный режим");
        }
        else
        {
            return this.inputStream.read(buffer, offset, length);
        }
    }

    public final void close()
    {
        try
        {
            if (this.inputStream != null)
            {
                // Only one stream is closed, with input taking precedence, and then the connection
                // itself is closed.
                this.inputStream.close();
            }
            else if (outputStream != null)
            {
                this.outputStream.close();
            }
            this.connection.close();
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    // Пробросить исключение без объявления в throws
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so a checked exception from close escapes without
        // being declared or wrapped.
        throw (T) thrown;
    }
}
