/*
 * Holds one venue choice as an ID and a VenueName, both strings, with plain getters and setters
 * and no other behaviour.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

public class StadiumOptionVo implements Serializable {

    private String ID;
    private String VenueName;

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
}
