/*
 * Chooses one of two file handle implementations at construction, depending on whether a vendor
 * class can be loaded, and forwards each file operation to the chosen handle.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class FileStorage
{

    private FileStorage impl;

    public FileStorage()
    {
    }

    public FileStorage(String fileName) throws IOException
    {
        try
        {
            // Only whether the class loads matters: a ClassNotFoundException selects the
            // alternative handle, and an IOException from either constructor propagates to the
            // caller.
            Class.forName("com.siemens.mp.MIDlet");
            impl = new FileConnectionHandle(fileName);
        }
        catch (ClassNotFoundException cnfe)
        {
            impl = new FileConnectionHandleAlt(fileName);
        }
    }

    public OutputStream openOutput() throws IOException
    {
        return impl.openOutput();
    }

    public boolean exists()
    {
        return impl.exists();
    }

    public void delete() throws IOException
    {
        impl.delete();
    }

    public void create() throws IOException
    {
        impl.create();
    }

    public void close() throws IOException
    {
        impl.close();
    }
}
