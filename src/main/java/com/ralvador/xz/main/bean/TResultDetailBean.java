/*
 * Generic single-object response; the object may arrive under result or data.
 */
package com.ralvador.xz.main.bean;

public class TResultDetailBean<T> extends ResultBean{

    public T result;
    public T data;
}
