package com.ralvador.xz.main.bean;

/**
 * Reply of do=addWork: {code, msg, id}; id is read back with getStringExtra, so it is a String.
 */
public class AddWorkBean extends ResultBean {
    private String id;

    public String getId() {
        return id;
    }
}
