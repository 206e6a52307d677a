/*
 * Serializable holder for one book's metadata, all kept as strings and accessed through plain
 * getters and setters. The getters at the end give a second name to existing fields. getFileType
 * reads publisher, getLocalFlag reads drm, getFileName reads date, getName reads author, and
 * getBookId reads id. A value stored through one setter therefore comes back through two getters.
 */
package com.minodex.ektab.highlight;

import android.util.Log;

import java.io.Serializable;

public class BookDetails implements Serializable {

    private String id;
    private String title;
    private String author;
    private String date;
    private String info;
    private String drm;
    private String publisher;
    private String filePath;
    private String type;
    private String thumbnailPath;

    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getId() {
        return id;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    public String getThumbnailPath() {
        return thumbnailPath;
    }
    public String getPublisher() {
        return publisher;
    }
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
    public String getDate() {
        return date;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getAuthor() {
        return author;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    public String getInfo() {
        return info;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDrm() {
        return drm;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public void setDrm(String drm) {
        // Writes the incoming value and then the stored value to the Android info log under the
        // tag "ff", so each call produces two log lines around the assignment.
        Log.i("ff", "drmtest" + drm);
        this.drm = drm;
        Log.i("ff", "drmtest2" + this.drm);
    }
    // The store's names for the shifted fields that BookMapper fills
    public String getFileType() { return publisher; }
    /**
     * These add no fields of their own. For example, after setDrm("1"), both getDrm and
     * getLocalFlag return "1", and changing one setter's meaning changes both readers.
     */
    public String getLocalFlag() { return drm; }
    public String getFileName() { return date; }
    public String getName() { return author; }
    public String getBookId() { return id; }
}
