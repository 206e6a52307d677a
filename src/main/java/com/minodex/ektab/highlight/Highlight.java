/*
 * Holds one highlight or note in a book: the chapter, the start and end positions, the selected
 * text, an optional note text and a HighlightType. The static parseType turns a stored type string
 * into an enum value for setType.
 */
package com.minodex.ektab.highlight;

public class Highlight {

    private String selectedText;
    private String noteText;
    private int id;
    /**
     * startPos and endPos are stored as passed. Nothing here orders them or compares them to the
     * length of the selected text.
     */
    private int startPos;
    private int endPos;
    private int chapterId;
    private String bookId;
    private HighlightType type;

    /**
     * Only the exact strings "highlight" and "note" map to their own constants. Any other string
     * falls through to REMOVE, including "highlightnight", "notenight" and "Note", because equals
     * is case-sensitive. For example, parseType("note") returns NOTE. A null argument throws
     * NullPointerException, because equals is called on it.
     */
    public static HighlightType parseType(String value) {

        if (value.equals("highlight")) {
            return HighlightType.HIGHLIGHT;
        }

        if (value.equals("note")) {
            return HighlightType.NOTE;
        }

        return HighlightType.REMOVE;
    }

    public int getChapterId() {
        return chapterId;
    }
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
    public void setType(HighlightType type) {
        this.type = type;
    }
    public String getSelectedText() {
        return selectedText;
    }
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }
    public int getStartPos() {
        return startPos;
    }
    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public int getEndPos() {
        return endPos;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }
    public int getId() {
        return id;
    }
    public String getBookId() {
        return bookId;
    }
    public HighlightType getType() {
        return type;
    }
    public String getNoteText() {
        return noteText;
    }

}
