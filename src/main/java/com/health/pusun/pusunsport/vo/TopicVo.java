/*
 * Carries one share-feed topic as a serializable bean: the author's nickname and head image, a
 * timestamp, a title and body, up to three image paths, and three counters. Accessors pass values
 * through unchanged, so no image slot is compacted or checked here.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * One topic in the share feed. Absent images are null; TimeStamp is in milliseconds.
 */
public class TopicVo implements Serializable {

    private String ID;
    private String NickName;
    private String HeadImg;
    /**
     * Held as a long, so millisecond values beyond about 24.8 days still fit; two topics whose
     * TimeStamp values differ by 90000 were posted 90 seconds apart.
     */
    private long TimeStamp;
    private String Title;
    private String Substance;
    /**
     * Each of the three slots can be null on its own, so a reader checks every slot rather than
     * stopping at the first null.
     */
    private String Image1;
    private String Image2;
    private String Image3;
    /**
     * The counters are ints with no default, so a count that was not sent reads 0.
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

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubstance() {
        return Substance;
    }

    public void setSubstance(String substance) {
        Substance = substance;
    }

    public String getImage1() {
        return Image1;
    }

    public void setImage1(String image1) {
        Image1 = image1;
    }

    public String getImage2() {
        return Image2;
    }

    public void setImage2(String image2) {
        Image2 = image2;
    }

    public String getImage3() {
        return Image3;
    }

    public void setImage3(String image3) {
        Image3 = image3;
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
