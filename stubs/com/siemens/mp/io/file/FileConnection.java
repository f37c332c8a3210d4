/*
 * Stand-in for the file API of Siemens phones, a device API that is not to be had off the phone.
 * Only the members that FileSystemAccess, FileStream and SiemensFileAccess call; nothing here
 * implements it, so on MicroEmulator those classes are compiled but never reached.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection {

    boolean exists();

    boolean isDirectory();

    long fileSize() throws IOException;

    void create() throws IOException;

    void delete() throws IOException;

    Enumeration list(String filter, boolean includeHidden) throws IOException;

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;
}
