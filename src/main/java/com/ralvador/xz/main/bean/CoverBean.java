/*
 * Three size variants of one image URL; CourseBean.getImgUrl reads middle directly as a field,
 * since it has no getter.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

public class CoverBean implements Serializable {
    public String large;
    public String middle;
    public String small;

    public String getLarge() {
        return large;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
