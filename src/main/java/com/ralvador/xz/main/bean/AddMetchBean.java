package com.ralvador.xz.main.bean;

/**
 * Reply of do=addMech: {code, id}; id is read back with getStringExtra, so it is a String.
 */
public class AddMetchBean extends ResultBean {
    private String id;

    public String getId() {
        return id;
    }
}
