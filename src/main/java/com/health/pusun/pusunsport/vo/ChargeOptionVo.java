/*
 * Holds one charge option: a string ID, an int Orders, and Charge and Gift amounts, each with a
 * plain getter and setter.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class ChargeOptionVo implements Serializable {

    private String ID;
    private int Orders;
    /**
     * Charge and Gift are doubles, so fractional amounts are kept, unlike the int amounts in the
     * other classes here.
     */
    private double Charge;
    private double Gift;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getOrders() {
        return Orders;
    }

    public void setOrders(int orders) {
        Orders = orders;
    }

    public double getCharge() {
        return Charge;
    }

    public void setCharge(double charge) {
        Charge = charge;
    }

    public double getGift() {
        return Gift;
    }

    public void setGift(double gift) {
        Gift = gift;
    }
}
