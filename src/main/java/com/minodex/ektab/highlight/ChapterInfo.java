/*
 * Serializable record of one chapter: its number, title and path, stored as given without checks.
 * number stays 0 and the strings stay null until their setters are called.
 */
package com.minodex.ektab.highlight;

import java.io.Serializable;

public class ChapterInfo implements Serializable {

    private int number;
    private String title;
    private String path;

    public void setNumber(int number) {
        this.number = number;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getTitle() {
        return title;
    }
    public int getNumber() {
        return number;
    }
}
