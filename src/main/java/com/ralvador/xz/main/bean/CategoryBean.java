/*
 * An item with a title, a cover and three video URL variants plus course ids; the two selection
 * flags, flagSelected and isSelect, both start false and are set independently of each other.
 */
package com.ralvador.xz.main.bean;

public class CategoryBean extends BaseBean {
    public String title;
    public String type;
    public String videoCoverURL;
    public String videoUrl;
    public String videoUrlHD;
    public String videoUrlSD;
    public boolean flagSelected = false;
    public int isFree;
    public int number;
    public int courseId;
    public int courseTaskId;
    public String courseH5ShowUrl;
    public boolean isSelect = false;
}
