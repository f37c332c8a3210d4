/*
 * Saves the canvas text under curPath plus the name in fileNameBox. It first records the path and
 * directory in LastFileStore, then writes the encoded text with mode 2 and returns to the canvas.
 * On failure it shows an alert and closes any opened stream.
 */
package org.braranor.j2meditor;

import unnamed.ByteStream;

final class SaveFileThread extends Thread {

    private final J2MEditor editor;

    SaveFileThread(J2MEditor editor) {
        this.editor = editor;
    }

    public final void run() {
        ByteStream bs = null;

        try {
            LastFileStore.save(J2MEditor.curPath + editor.fileNameBox.getString(), J2MEditor.curPath);
            bs = editor.fileSystem.openFile(J2MEditor.curPath + editor.fileNameBox.getString(), 2);
            byte[] b = editor.encodeText(editor.editorCanvas.getText());

            bs.write(b, 0, b.length);
            bs.close();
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
