/*
 * Reopens the last saved file at startup as the first document, titled by its full path. Any
 * failure opens the sample program as HelloWorld.java instead; an empty store is turned into a
 * thrown exception so it reaches the same catch.
 */
package org.braranor.j2meditor;

import unnamed.ByteStream;

final class RestoreThread extends Thread {

    private final J2MEditor editor;

    RestoreThread(J2MEditor editor) {
        this.editor = editor;
    }

    public final void run() {
        ByteStream bs = null;

        try {
            String lastFile;

            lastFile = LastFileStore.loadLastPath();
            if (lastFile == null) {
                throw (new NullPointerException());
            }
            bs = editor.fileSystem.openFile(lastFile, 1);
            byte[] b = new byte[editor.fileSystem.getSize(lastFile)];

            bs.read(b);
            bs.close();
            editor.openDocuments.open(lastFile, J2MEditor.decodeText(b));
        } catch (Exception e) {
            editor.openDocuments.open("HelloWorld.java", editor.sampleSource);
            if (bs != null) {
                bs.close();
            }
        }
    }
}
