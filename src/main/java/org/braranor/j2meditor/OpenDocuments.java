/*
 * Tracks the open documents and which one the canvas shows. The canvas holds the live text, so
 * before switching away or opening another document, the edits are copied back into the current
 * Document.
 */
package org.braranor.j2meditor;

import java.util.Vector;

import unnamed.EditorCanvas;

public final class OpenDocuments {

    private Vector entries = new Vector();
    /**
     * Position of the shown document; it only means something once open has added an entry.
     */
    private int index = 0;
    private EditorCanvas canvas = null;

    public OpenDocuments(EditorCanvas canvas) {
        this.canvas = canvas;
    }

    private Document current() {
        return (Document) entries.elementAt(index);
    }

    /**
     * If the canvas text differs, stores it in the current document; the recursive call then finds
     * the two equal and returns that text.
     */
    private String syncSource() {
        String currentSource = current().getText();

        if (!currentSource.equals(canvas.getText())) {
            current().setText(canvas.getText());
            canvas.setText(syncSource());
            currentSource = current().getText();
        }
        return currentSource;
    }

    /**
     * Passing -1, as from an empty list, or any position past the end throws from elementAt.
     */
    public final void select(int i) {
        syncSource();
        index = i;
        Document entry = (Document) entries.elementAt(index);

        if (!entries.contains(entry)) {
            entries.addElement(entry);
        }
        index = entries.indexOf(entry);
        canvas.setText(current().getText());
    }

    /**
     * Adds a document and shows its text on the canvas.
     */
    public final void open(String title, String text) {
        if (!entries.isEmpty()) {
            syncSource();
        }
        entries.addElement(new Document(title, text));
        index = entries.size() - 1;
        canvas.setText(text);
    }

    public final String[] getTitles() {
        String[] titles = new String[entries.size()];

        for (int i = 0; i < titles.length; i++) {
            Document entry = (Document) entries.elementAt(i);

            titles[i] = entry.getTitle();
        }
        return titles;
    }
}
