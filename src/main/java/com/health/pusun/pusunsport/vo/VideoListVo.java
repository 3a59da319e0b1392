/*
 * Carries one match or study video as a serializable bean of an ID, a title and a cover path, each
 * returned exactly as its setter stored it and null until set.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * One match or study video. CoverImg is relative to the server.
 */
public class VideoListVo implements Serializable {

    private String ID;
    private String Title;
    private String CoverImg;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }
}
