/*
 * Holds one card option as mutable fields behind plain getters and setters, with no validation or
 * logic. Unset strings stay null and unset ints stay 0.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class CardOptionVo implements Serializable {

    private String ID;
    private String Name;
    /**
     * Pice and OriginalPice are ints, so these amounts carry no fractional part, unlike the
     * doubles in ChargeOptionVo.
     */
    private int Pice;
    private int ValidDay;
    private String Explain;
    /**
     * Type and PackageType are separate int codes. PackageTypeName is set on its own, and nothing
     * here keeps the name consistent with PackageType.
     */
    private int Type;
    private int CoachNumMoon;
    private int DevHourDay;
    private int OriginalPice;
    private String PackageTypeName;
    private int PackageType;
    /**
     * The only lower-case field. Its accessors getVenue and setVenue follow the same naming
     * pattern as those of the capitalised fields.
     */
    private String venue;

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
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

    public int getOriginalPice() {
        return OriginalPice;
    }

    public void setOriginalPice(int originalPice) {
        OriginalPice = originalPice;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getCoachNumMoon() {
        return CoachNumMoon;
    }

    public void setCoachNumMoon(int coachNumMoon) {
        CoachNumMoon = coachNumMoon;
    }

    public int getDevHourDay() {
        return DevHourDay;
    }

    public void setDevHourDay(int devHourDay) {
        DevHourDay = devHourDay;
    }

    public int getValidDay() {
        return ValidDay;
    }

    public void setValidDay(int validDay) {
        ValidDay = validDay;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getPice() {
        return Pice;
    }

    public void setPice(int pice) {
        Pice = pice;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
