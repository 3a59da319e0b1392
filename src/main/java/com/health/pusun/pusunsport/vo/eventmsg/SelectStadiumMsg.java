package com.health.pusun.pusunsport.vo.eventmsg;

/**
 * The venue chosen in SelectStadiumActivity: its ID and its name.
 */
public class SelectStadiumMsg {

    /**
     * Public and unset until the sender fills them, so either may be null.
     */
    public String ID;
    public String name;
}
