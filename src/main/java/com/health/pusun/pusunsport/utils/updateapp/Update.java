/*
 * Carries what the server offers as newest: an int version number, remark text shown in the update
 * dialog, and the download location. It is Serializable so it can travel in an Intent or Bundle.
 */
package com.health.pusun.pusunsport.utils.updateapp;

import java.io.Serializable;

/**
 * The newest version the server offers. DownLoad is host:port/path, without "http://".
 */
public class Update implements Serializable {

    private int Version;
    private String Remark;
    private String DownLoad;

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDownLoad() {
        return DownLoad;
    }

    public void setDownLoad(String downLoad) {
        DownLoad = downLoad;
    }
}
