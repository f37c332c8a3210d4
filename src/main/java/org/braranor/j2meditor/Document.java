package org.braranor.j2meditor;

/**
 * An open document: its text, and the title that the list of open documents shows.
 */
final class Document {

    private final String title;
    private String text;

    Document(String title, String text) {
        this.title = title;
        this.text = text;
    }

    String getTitle() {
        return title;
    }

    String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }
}
