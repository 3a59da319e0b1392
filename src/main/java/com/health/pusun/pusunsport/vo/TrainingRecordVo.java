/*
 * Holds one training record with the same nine fields and accessors as StadiumVo: string IDs, a
 * creation date string, train and shot-ball counts, an order number, a teaching name, a venue
 * number and the venue name.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class TrainingRecordVo implements Serializable {

    private String ID;
    private String UserID;
    /**
     * CreateDate stays a raw string. Nothing in this class parses, orders or validates it.
     */
    private String CreateDate;
    /**
     * TrainCount and ShotBallCount are ints with no bounds checks. Their setters store whatever
     * value they are given.
     */
    private int TrainCount;
    private int ShotBallCount;
    private String OrderNum;
    private String TechingName;
    /**
     * DevVenueNum is the one numeric identifier here. ID, UserID and OrderNum are strings.
     */
    private int DevVenueNum;
    private String VenueName;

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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getTrainCount() {
        return TrainCount;
    }

    public void setTrainCount(int trainCount) {
        TrainCount = trainCount;
    }

    public int getShotBallCount() {
        return ShotBallCount;
    }

    public void setShotBallCount(int shotBallCount) {
        ShotBallCount = shotBallCount;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getTechingName() {
        return TechingName;
    }

    public void setTechingName(String techingName) {
        TechingName = techingName;
    }

    public int getDevVenueNum() {
        return DevVenueNum;
    }

    public void setDevVenueNum(int devVenueNum) {
        DevVenueNum = devVenueNum;
    }

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        VenueName = venueName;
    }
}
