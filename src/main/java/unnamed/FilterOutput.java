/*
 * Output stream that forwards bytes, flush and close to the out field, and splits array writes
 * into single-byte write calls that subclasses can intercept.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class FilterOutput extends OutputStream
{

    protected OutputStream out = null;

    public FilterOutput(OutputStream outputStream)
    {
    }

    public void write(int b) throws IOException
    {
        out.write(b);
    }

    public void write(byte b[]) throws IOException
    {
        write(b, 0, b.length);
    }

    public void write(byte b[], int off, int len) throws IOException
    {
        // ORing the values sets the sign bit if any of them is negative: off 2 and len 5 on a
        // 6-byte array give 6 - 7 = -1, so the call throws, and an off + len that overflows also
        // turns negative.
        if ((off | len | (b.length - (len + off)) | (off + len)) < 0)
        {
            throw new IndexOutOfBoundsException();
        }

        for (int i = 0; i < len; i++)
        {
            write(b[off + i]);
        }
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    public void close() throws IOException
    {
        try
        {
            this.flush();
        }
        catch (IOException ignored)
        {
        }
        out.close();
    }
}
