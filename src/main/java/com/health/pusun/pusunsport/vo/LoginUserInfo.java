package com.health.pusun.pusunsport.vo;

import java.io.Serializable;

/**
 * What a login or a new account answers: the token and the name and head image to keep.
 */
public class LoginUserInfo implements Serializable {

    /**
     * These three are what the app saves as user preferences under the same names: Token, UserName
     * and HeadPortrait.
     */
    private String Token;
    private String UserName;
    private String HeadPortrait;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        HeadPortrait = headPortrait;
    }
}
