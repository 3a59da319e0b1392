/*
 * Holds one card the user holds: the venue ID and name, package and type codes with their names,
 * start and end times, and two pairs of counters. All of it sits in mutable fields behind plain
 * getters and setters.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class MineCardVo implements Serializable {

    /**
     * Two String fields in one declaration. Each still has its own getter and setter below.
     */
    private String VenueID,VenueName;
    private int PackageType;
    private String PackageTypeName;
    /**
     * StarTime and EndTime are raw strings. Nothing in this class parses, validates or compares
     * them.
     */
    private String StarTime;
    private String EndTime;
    /**
     * Type with TypeName, like PackageType with PackageTypeName, pairs an int code with a name
     * that is set separately. Nothing here keeps each pair in agreement.
     */
    private int Type;
    private String TypeName;
    /**
     * orCoachNum and orDevHourDay sit beside CoachNum and DevHourDay as independent ints. This
     * class does no arithmetic between the two pairs.
     */
    private int orCoachNum;
    private int orDevHourDay;
    private int CoachNum;
    private int DevHourDay;
    private String PackageName;

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        VenueName = venueName;
    }

    public String getVenueID() {
        return VenueID;
    }

    public void setVenueID(String venueID) {
        VenueID = venueID;
    }

    public int getPackageType() {
        return PackageType;
    }

    public void setPackageType(int packageType) {
        PackageType = packageType;
    }

    public String getPackageTypeName() {
        return PackageTypeName;
    }

    public void setPackageTypeName(String packageTypeName) {
        PackageTypeName = packageTypeName;
    }

    public String getStarTime() {
        return StarTime;
    }

    public void setStarTime(String starTime) {
        StarTime = starTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public int getOrCoachNum() {
        return orCoachNum;
    }

    public void setOrCoachNum(int orCoachNum) {
        this.orCoachNum = orCoachNum;
    }

    public int getOrDevHourDay() {
        return orDevHourDay;
    }

    public void setOrDevHourDay(int orDevHourDay) {
        this.orDevHourDay = orDevHourDay;
    }

    public int getCoachNum() {
        return CoachNum;
    }

    public void setCoachNum(int coachNum) {
        CoachNum = coachNum;
    }

    public int getDevHourDay() {
        return DevHourDay;
    }

    public void setDevHourDay(int devHourDay) {
        DevHourDay = devHourDay;
    }
}
