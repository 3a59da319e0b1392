/*
 * Holds one training video record: string IDs, a device number, a video path, creation and
 * deletion times kept as strings, and a download flag. Each field has a plain getter and setter.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class MyTrainingVideoVo implements Serializable {

    private String ID;
    private String UserID;
    private String DevNumber;
    private String VideoPath;
    private String CreateTime;
    private String DeleteTime;
    /**
     * The boolean IsDownload is read with isDownload() and written with setDownload(). Under
     * JavaBeans naming its property is therefore "download", not "IsDownload".
     */
    private boolean IsDownload;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getDevNumber() {
        return DevNumber;
    }

    public void setDevNumber(String devNumber) {
        DevNumber = devNumber;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        DeleteTime = deleteTime;
    }

    public boolean isDownload() {
        return IsDownload;
    }

    public void setDownload(boolean download) {
        IsDownload = download;
    }
}
