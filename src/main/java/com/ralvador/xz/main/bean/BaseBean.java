package com.ralvador.xz.main.bean;

import java.io.Serializable;

/**
 * Parent of the list beans: the JSON id, and Serializable so subclasses travel in Bundles.
 */
public class BaseBean implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
