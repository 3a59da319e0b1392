package com.health.pusun.pusunsport.vo.eventmsg;

/**
 * Asks the open screens to close the app; result 1 closes.
 */
public class CloseAppMsg {

    /**
     * Unset, it is 0, so a sender must set 1 for the app to close.
     */
    public int result;
}
