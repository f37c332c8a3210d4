/*
 * Adapts a FileConnection and its streams to ByteStream. The fields are package-visible and set
 * outside this class. A null stream marks a direction that was not opened, so read or write in
 * that direction throws IOException. close shuts the open stream, then the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

final class J2MEFileStream extends ByteStream
{

    FileConnection connection;
    InputStream inputStream;
    OutputStream outputStream;

    public J2MEFileStream(FileSystem j2mefilesystem)
	{
        super(j2mefilesystem);
    }

    public final void write(byte data[], int offset, int length)
	throws IOException
	{
        if(outputStream == null)
			throw new IOException("Write() : неверный режим");
        outputStream.write(data, offset, length);
    }

    public final int read(byte data[], int offset, int length)
	throws IOException
	{
        if(inputStream == null)
			throw new IOException("Read() : неверный режим");
        return inputStream.read(data, offset, length);
    }

    public final void close()
	{
        try
        {
			// When an input stream is set, the output stream is not closed here.
			if(inputStream != null)
				inputStream.close();
			else if(outputStream != null)
				outputStream.close();
			connection.close();
			return;
        }
        catch(Throwable throwable)
        {
			// close declares no checked exceptions, so a failure from closing passes through
			// unchanged via the generic cast. The throw only satisfies the compiler, since the
			// helper never returns.
			throw rethrowUnchecked(throwable);
        }
    }

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
		throws T
	{
		throw (T) throwable;
	}
}
