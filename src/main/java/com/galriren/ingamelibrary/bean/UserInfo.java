/*
 * Holds a user's id, nickname and session token as private strings with plain accessors. Nothing
 * is validated, so null or empty values are kept as given.
 */
package com.galriren.ingamelibrary.bean;

public class UserInfo {
    private String userId;

    private String nickname;

    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
