/*
 * Carries one device training video as a serializable bean of three strings. Each getter returns
 * exactly what its setter last stored, with no checks or defaults, so a field that was never set
 * reads as null.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * One training video of the devices, played from VideoUrl.
 */
public class DeviceVideoVo implements Serializable {

    private String Title;
    private String CoverImg;
    private String VideoUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
}
