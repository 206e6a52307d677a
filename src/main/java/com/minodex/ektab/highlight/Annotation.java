/*
 * Serializable row holder with text, title and author, plus a flag that is flipped in place.
 * setPath, setName and setType write those same three fields, so for a file row the type is read
 * back through getText, the name through getTitle and the path through getAuthor.
 */
package com.minodex.ektab.highlight;

import java.io.Serializable;

public class Annotation implements Serializable {

    private String text;
    /**
     * Starts false. Each toggleFlagged call inverts it, so two calls bring back the original
     * value.
     */
    private boolean flagged = false;
    private String title;
    private String author;

    public void setText(String text) {
        this.text = text;
    }
    public boolean isFlagged() {
        return flagged;
    }
    public void toggleFlagged() {
        flagged = !flagged;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getText() {
        return text;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getTitle() {
        return title;
    }
    public String getAuthor() {
        return author;
    }
    /** File explorer rows: the full path is kept as author, the file name as title, the type as text. */
    public void setPath(String path) {
        setAuthor(path);
    }
    public void setName(String name) {
        setTitle(name);
    }
    public void setType(String type) {
        setText(type);
    }
}
