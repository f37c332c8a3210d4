/*
 * Fills the shared fileList with the entries of curPath on a background thread. It adds a ".."
 * entry first everywhere but the root, and gives each name an icon from getImage. If listing
 * fails, the list stays as it was and an alert is shown.
 */
package org.braranor.j2meditor;

final class LoadListLoader extends Thread {

    private final J2MEditor editor;

    LoadListLoader(J2MEditor editor) {
        this.editor = editor;
    }

    public final void run() {
        try {
            String files[];

            files = editor.fileSystem.listFiles(J2MEditor.curPath);
            editor.fileList.deleteAll();
            if (!J2MEditor.curPath.equals("/")) {
                editor.fileList.append("..", editor.backIcon);
            }
            for (int i = 0; i < files.length; i++) {
                editor.fileList.append(files[i], editor.getImage(files[i]));
            }
            editor.fileList.setTitle("Файлы");
        } catch (Exception e) {
            e.printStackTrace();
            J2MEditor.error(e);
        }
    }
}
