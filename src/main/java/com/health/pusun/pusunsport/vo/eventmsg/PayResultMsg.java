package com.health.pusun.pusunsport.vo.eventmsg;

/**
 * The end of a payment; result 1 means paid.
 */
public class PayResultMsg {

    /**
     * 1 paid. WXPayEntryActivity posts 0 for every other WeChat result.
     */
    public int result;
}
