/*
 * Login response with user id, nickname, token and avatar, and its own code and message.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public int userId;
    public String nickname;
    public String token;
    public String mediumAvatar;
    public int code;
    public String message;
}
