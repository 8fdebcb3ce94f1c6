/*
 * Temporary access key pair, security token and expiration as strings, with a code but without
 * extending ResultBean.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

public class STSTokenBean implements Serializable{

    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;
    public int code;
}
