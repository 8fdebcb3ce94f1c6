/*
 * A ResultBean that also carries one id with a name and a tagName.
 */
package com.ralvador.xz.main.bean;

public class NameBean extends ResultBean{

    public int id;
    public String name;
    public String tagName;
}
