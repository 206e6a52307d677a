/*
 * Serializable record of one reading or sync session: row id, device, chapter and page, last sync
 * time, user name, token and version. Only version, rowId and lastSync have getters. The remaining
 * fields can be read back only by same-package classes, through the package-private fields.
 */
package com.minodex.ektab.highlight;

import java.io.Serializable;

public class ReadingSession implements Serializable {

    int rowId;
    String deviceId;
    int chapterNumber;
    int pageNumber;
    String lastSync;
    String userName;
    String token;
    /**
     * Ints default to 0 and strings to null until their setters run, so a fresh instance reports
     * version 0 and row id 0.
     */
    int version;

    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public int getRowId() {
        return rowId;
    }
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getLastSync() {
        return lastSync;
    }
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }
    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }
}
