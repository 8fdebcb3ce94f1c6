/*
 * A ResultBean wrapping one UserBean under userinfo.
 */
package com.ralvador.xz.main.bean;

public class UserResultBean extends ResultBean {

    public UserBean userinfo;


}
