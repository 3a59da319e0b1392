/*
 * Carries one nearby venue as a serializable bean: four strings that name and reach it, and three
 * doubles that place it. Accessors store and return values unchanged, and no field is checked or
 * derived from another.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * One venue near the user, nearest first. Distance is in kilometres.
 */
public class GymPositionVo implements Serializable {

    private String ID;
    private String VenueName;
    private String Address;
    private String Phone;
    /**
     * The coordinates and Distance are primitives, so a venue whose answer lacked them reads 0.0
     * rather than null and cannot be told apart from a real zero.
     */
    private double Longitude;
    private double Latitude;
    private double Distance;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        VenueName = venueName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }
}
