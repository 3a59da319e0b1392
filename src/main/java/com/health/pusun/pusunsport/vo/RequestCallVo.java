package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * The envelope of every server answer. Type 1 is success; otherwise Message says why.
 * Data is an object, an array or a string, so callers parse getData().toString() again.
 */
public class RequestCallVo implements Serializable {

    /**
     * 1 is success. A missing key reads as 0, which the login check treats as refused.
     */
    private int Type;
    private String Message;
    /**
     * Object because its shape varies. toString() on a parsed object or array gives JSON text that
     * can be parsed again into a vo.
     */
    private Object Data;
    private String Other;
    private String Title;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    public String getOther() {
        return Other;
    }

    public void setOther(String other) {
        Other = other;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
