/*
 * Basic profile fields; credit, coin, balance and point are strings, so any arithmetic needs
 * parsing first.
 */
package com.ralvador.xz.main.bean;

public class UserBean extends BaseBean {
    public String nickname;
    public String title;
    public String mobile;
    public String email;
    public String truename;
    public String credit;
    public String coin;
    public String balance;
    public String point;
    public String mediumAvatar;
}
