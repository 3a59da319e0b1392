package com.health.pusun.pusunsport.vo.eventmsg;

/**
 * The profile changed; result 1 makes the mine tab show it again.
 */
public class UpdatePersonalInfoMsg {

    /**
     * Unset, it is 0, so a sender must set 1 for the mine tab to refresh.
     */
    public int result;
}
