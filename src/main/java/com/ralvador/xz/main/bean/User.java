/*
 * The logged-in user as it is written to and read from JSON; userId is held as an int, and
 * getUserIdStr turns it into text with String.valueOf.
 */
package com.ralvador.xz.main.bean;

/**
 * The logged-in user, kept as JSON in preferences (UserLocalData).
 */
public class User {
    private int userId;
    private String nickname;
    private String token;
    private String mediumAvatar;

    /**
     * userId has only this setter and a String getter; a User that was never given an id reports
     * "0".
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserIdStr() {
        return String.valueOf(userId);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMediumAvatar() {
        return mediumAvatar;
    }

    public void setMediumAvatar(String mediumAvatar) {
        this.mediumAvatar = mediumAvatar;
    }
}
