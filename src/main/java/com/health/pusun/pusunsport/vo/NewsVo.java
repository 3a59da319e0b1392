/*
 * Carries one news item as a serializable bean: an ID, a title, one image path and three counters.
 * Each setter stores its value as given and each getter returns it; no counter is recomputed here.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * One news item in the feed and the banner. Image1 may be relative to the server.
 */
public class NewsVo implements Serializable {

    private String ID;
    private String Title;
    private String Image1;
    /**
     * The counters are ints, so a count that was never set reads 0, the same as a true zero.
     */
    private int ReadCount;
    private int PraiseCount;
    private int ReplyCount;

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

    public String getImage1() {
        return Image1;
    }

    public void setImage1(String image1) {
        Image1 = image1;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int readCount) {
        ReadCount = readCount;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        PraiseCount = praiseCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }
}
