/*
 * Carries the user's account fields as a serializable bean that serves both to read a profile and
 * to send a registration. Accessors store and return values unchanged, and the two binding flags
 * are strings rather than booleans.
 */
package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * The user's profile as the server sends it, and the body of UserRegister, whose keys
 * come out lower-case (userName, telephone, password) from the getters.
 */
public class UserInfo implements Serializable {

    private String UserName;
    private String Telephone;
    private String Password;
    private String NickName;
    /**
     * These are text flags: AccountJobsTest expects "已绑定" for a bound account and "未绑定" for an
     * unbound one, so a check must compare strings rather than test a boolean.
     */
    private String AliIsBingding;
    private String WeiXInIsBingding;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getAliIsBingding() {
        return AliIsBingding;
    }

    public void setAliIsBingding(String aliIsBingding) {
        AliIsBingding = aliIsBingding;
    }

    public String getWeiXInIsBingding() {
        return WeiXInIsBingding;
    }

    public void setWeiXInIsBingding(String weiXInIsBingding) {
        WeiXInIsBingding = weiXInIsBingding;
    }
}
