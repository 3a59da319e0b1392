/*
 * Carries one booking order as a serializable bean of raw server values. Money, status and times
 * stay as sent and nothing here converts them, so a screen that shows an order must scale Money,
 * map Status and parse the times itself.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * One booking order. Money is in cents; Status 1 paid, 2 used, 3 expired, 4 refunded,
 * 5 cancelled, 6 unpaid, 7 refunding. The times are "yyyy-MM-ddTHH:mm:ss".
 */
public class OrderListVo implements Serializable {

    private String OrderNum;
    private String VenueID;
    private String VenueName;
    private int DevVenueNum;
    /**
     * A whole number of cents, so a Money of 1250 stands for 12.50 and must be divided by 100
     * before it is shown.
     */
    private int Money;
    /**
     * An unset Status reads 0, which matches none of the listed codes.
     */
    private int Status;
    /**
     * Stored as text, not parsed; the format has a fixed width, so two such strings sort in the
     * same order as the times they hold.
     */
    private String StartTime;
    private String EndTime;

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getVenueID() {
        return VenueID;
    }

    public void setVenueID(String venueID) {
        VenueID = venueID;
    }

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        VenueName = venueName;
    }

    public int getDevVenueNum() {
        return DevVenueNum;
    }

    public void setDevVenueNum(int devVenueNum) {
        DevVenueNum = devVenueNum;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}
