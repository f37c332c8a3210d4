/*
 * Opens the file selected in fileList as a new document. It asks fileSystem for the size, reads
 * that many bytes into one buffer, decodes them, and hands them to OpenDocuments under the file
 * name, then shows the canvas. On failure it shows an alert and closes the stream if it was
 * opened.
 */
package org.braranor.j2meditor;

import unnamed.ByteStream;

final class OpenFileThread extends Thread {

    private final J2MEditor editor;

    OpenFileThread(J2MEditor editor) {
        this.editor = editor;
    }

    public final void run() {
        ByteStream bs = null;

        try {
            int size;

            size = editor.fileSystem.getSize(J2MEditor.curPath
                    + editor.fileList.getString(editor.fileList
                    .getSelectedIndex()));
            bs = editor.fileSystem.openFile(J2MEditor.curPath
                    + editor.fileList
                    .getString(editor.fileList.getSelectedIndex()), 1);
            byte[] b = new byte[size];

            bs.read(b);
            bs.close();
            editor.openDocuments.open(editor.fileList.getString(editor.fileList.getSelectedIndex()), J2MEditor.decodeText(b));
            J2MEditor.display.setCurrent(editor.editorCanvas);
        } catch (Exception e) {
            e.printStackTrace();
            J2MEditor.error(e);
            if (bs != null) {
                bs.close();
            }
        }
    }
}
