/*
 * Creates one file-system backend on first request and keeps it in a shared static field.
 * getInstance first checks whether a Siemens MIDlet class is loadable, then prefers the
 * FileConnection backend when its version property is set, and falls back to the Siemens backend.
 * Any failure reaches the caller as an IOException. Subclasses open, size and list files by path.
 */
package unnamed;

import java.io.IOException;

public abstract class FileSystem
{

    private static FileSystem instance = null;
    private static String packagePrefix;
    private static boolean siemensPresent = false;

    /**
     * Each construction overwrites the shared static prefix with the package name of the concrete
     * subclass.
     */
    FileSystem()
	{
        packagePrefix = getClass().getName();
        // "unnamed.J2MEFileSystem" becomes "unnamed.".
        packagePrefix = packagePrefix.substring(0, packagePrefix.lastIndexOf('.') + 1);
    }

    public static FileSystem getInstance()
	throws IOException
	{
        // Only a successful backend is cached, so after a failure the next call probes again.
        if(instance != null)
			return instance;
		
        try
        {
                // Class.forName throws when the class is absent, which leaves the flag false.
                Class.forName("com.siemens.mp.MIDlet");
                siemensPresent = true;
        }
        catch(Exception _ex)
        {
                siemensPresent = false;
        }
		
        try
        {
                // A device with both APIs gets the FileConnection backend.
                if(System.getProperty("microedition.io.file.FileConnection.version") != null)
                        return instance = new J2MEFileSystem();
					
                if(!siemensPresent)
                        throw new IOException("Файловая система не поддерживается");
                else
                        return instance = new FileSystemAccess();
			
        }
        catch(Exception ex)
        {
                // This also catches the IOException thrown just above, so its message gains this
                // prefix.
                throw new IOException("Не поддерживается: " + ex.toString());
        }
    }

    public abstract ByteStream openFile(String s, int i);

    public abstract int getSize(String s);

    public abstract String[] listFiles(String s);
}
