/*
 * Common response header: a code plus two text fields, message and msg, each with its own getter;
 * subclasses add the payload.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

public class ResultBean implements Serializable{
    public int code;
    public String message;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

}
