/*
 * Generic list response; the items may arrive under result or data, alongside chapterNum.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class TResultBean<T> extends ResultBean{

    public List<T> result;
    public List<T> data;
    public int chapterNum;
}
