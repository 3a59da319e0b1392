/*
 * Holds a training summary: user and record IDs, a creation date string, train and shot-ball
 * counts, an order number, a teaching name, a venue number and the venue name. Its fields and
 * accessors match TrainingRecordVo one for one.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class StadiumVo implements Serializable {

    private String ID;
    private String UserID;
    /**
     * CreateDate is a plain string. This class neither parses nor formats it.
     */
    private String CreateDate;
    /**
     * TrainCount and ShotBallCount are plain ints. This class does no range checks and no
     * arithmetic on them.
     */
    private int TrainCount;
    private int ShotBallCount;
    /**
     * OrderNum is a String while DevVenueNum is an int, so only DevVenueNum is numeric here.
     */
    private String OrderNum;
    private String TechingName;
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
