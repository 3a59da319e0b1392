package com.health.pusun.pusunsport.vo.eventmsg;

/**
 * A new topic was posted; result 1 makes the topic lists reload.
 */
public class AddNoteMsg {

    /**
     * Unset, it is 0, so a sender must set 1 for the lists to reload.
     */
    public int result;
}
