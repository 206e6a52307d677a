/*
 * Serializable pair of a book id and a title, stored exactly as given and returned unchanged.
 */
package com.minodex.ektab.highlight;

import java.io.Serializable;

public class BookRef implements Serializable {

    private String bookId;
    private String bookTitle;

    public String getBookId() {
        return bookId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public String getBookTitle() {
        return bookTitle;
    }
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }
}
