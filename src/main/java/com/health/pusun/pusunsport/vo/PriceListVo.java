/*
 * Holds one priced time slot: venue and device IDs, an int Times, Week and Dates as strings, an
 * int Price, a field number and booking flags. Each value sits behind a plain getter and setter.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class PriceListVo implements Serializable {

    private String ID;
    private String VenueID;
    private String DevInfoID;
    private int Times;
    private String Week;
    private String Dates;
    private int Price;
    private int DevFieldNum;
    /**
     * IsBooked is an int, not a boolean, so any value it holds is kept as is.
     */
    private int IsBooked;
    /**
     * state is lower-case and separate from IsBooked. Nothing in the class links the two.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVenueID() {
        return VenueID;
    }

    public void setVenueID(String venueID) {
        VenueID = venueID;
    }

    public String getDevInfoID() {
        return DevInfoID;
    }

    public void setDevInfoID(String devInfoID) {
        DevInfoID = devInfoID;
    }

    public int getTimes() {
        return Times;
    }

    public void setTimes(int times) {
        Times = times;
    }

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }

    public String getDates() {
        return Dates;
    }

    public void setDates(String dates) {
        Dates = dates;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public int getDevFieldNum() {
        return DevFieldNum;
    }

    public void setDevFieldNum(int devFieldNum) {
        DevFieldNum = devFieldNum;
    }

    public int getIsBooked() {
        return IsBooked;
    }

    public void setIsBooked(int isBooked) {
        IsBooked = isBooked;
    }
}
