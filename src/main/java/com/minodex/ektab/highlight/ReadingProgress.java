/*
 * Serializable record of a reader's place in a book: chapter index, page number and total pages,
 * together with the book id and titles. The fields are package-private, so classes in this package
 * can read them directly as well as through the accessors.
 */
package com.minodex.ektab.highlight;

import java.io.Serializable;

public class ReadingProgress implements Serializable {

    String bookId;
    /**
     * bookTitle and chapterTitle have setters but no getters, so only code in this package can
     * read them back, directly.
     */
    String bookTitle;
    String chapterTitle;
    int chapterIndex;
    int pageNumber;
    int totalPages;

    public int getChapterIndex() {
        return chapterIndex;
    }
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }
    public int getPageNumber() {
        return pageNumber;
    }
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public int getTotalPages() {
        return totalPages;
    }
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }
    public String getBookId() {
        return bookId;
    }
    /** Same as setBookId (the plain PDF reader's name). */
    public void setBookName(String bookId) {
        // Stores into bookId. getBookId then returns whatever name was passed here, until a later
        // setBookId or setBookName call overwrites it.
        setBookId(bookId);
    }
}
