package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import org.braranor.j2meditor.J2MEditor;

public final class J2MEFileSystem extends FileSystem
{

    J2MEFileSystem()
    {
    }

    public final ByteStream openFile(String fullFileName, int mode)
    {
        try
        {
            FileConnection fCon = (FileConnection) Connector.open("file://" + fullFileName);

            J2MEFileStream result = new J2MEFileStream(this);
            result.connection = fCon;

            // Mode 1 reads. A missing file closes the connection before failing, and the stream it
            // returns is input-only.
            if (mode == 1)
            {
                if (!fCon.exists())
                {
                    fCon.close();
                    throw new IOException("Файл не найден");
                }

                result.inputStream = fCon.openInputStream();
                result.outputStream = null;
            }
            else if (mode == 2)
            {
                // Mode 2 rewrites. An existing file is deleted and created again, so its previous
                // content is gone before writing starts.
                if (fCon.exists())
                {
                    fCon.delete();
                }

                fCon.create();

                result.outputStream = fCon.openOutputStream();
                result.inputStream = null;
            }
            else
            {
                fCon.close();
                throw new IOException("Неизвестный режим");
            }

            return result;
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    public final int getSize(String fullFileName)
    {
        try
        {
            FileConnection fCon = (FileConnection) Connector.open("file://" + fullFileName);
            // The long size is narrowed to int, so only sizes below 2^31 bytes keep their value.
            int result = (int) fCon.fileSize();
            fCon.close();

            return result;
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    public final String[] listFiles(String dirName)
    {
        try
        {
            String[] result;

            // Если список файлов корневой директории
            if (dirName.equals("/"))
            {
                Vector results = new Vector();
                // The roots are first gathered into a Vector because the enumeration gives no
                // count to size the array.
                Enumeration ret = FileSystemRegistry.listRoots();

                while (ret.hasMoreElements())
                {
                    results.addElement(ret.nextElement());
                }

                result = new String[results.size()];
                results.copyInto(result);
                results.removeAllElements();
            }
            else if (dirName.length() > 1)
            {
                Vector results = new Vector();
                FileConnection fCon = (FileConnection) Connector.open("file://" + dirName);
                if (fCon.exists() && fCon.isDirectory())
                {
                    // Lists each entry that matches "*" and leaves out hidden entries, since
                    // includeHidden is false.
                    Enumeration ret = fCon.list("*", false);

                    while (ret.hasMoreElements())
                    {
                        results.addElement(ret.nextElement());
                    }

                    fCon.close();
                    result = new String[results.size()];
                    results.copyInto(result);
                    results.removeAllElements();
                }
                else
                {
                    fCon.close();
                    // A path that is not an existing directory resets the editor's current path
                    // and returns the root listing instead. The recursion stops there because "/"
                    // takes the first branch.
                    J2MEditor.curPath = "/";
                    result = this.listFiles("/");
                }
            }
            else
            {
                // An empty path, or a single character other than "/", is rejected.
                throw new IOException("List() : неверный путь");
            }

            return result;
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    // Пробросить исключение без объявления в throws
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
