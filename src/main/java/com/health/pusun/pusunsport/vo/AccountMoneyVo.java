/*
 * Holds an account's two integer balances, recharge and gift, each read and written through a
 * plain getter and setter with no checks or conversion.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class AccountMoneyVo implements Serializable {

    private int RechargeBalance;
    private int GiftBalance;

    public int getRechargeBalance() {
        return RechargeBalance;
    }

    public void setRechargeBalance(int rechargeBalance) {
        RechargeBalance = rechargeBalance;
    }

    public int getGiftBalance() {
        return GiftBalance;
    }

    public void setGiftBalance(int giftBalance) {
        GiftBalance = giftBalance;
    }
}
