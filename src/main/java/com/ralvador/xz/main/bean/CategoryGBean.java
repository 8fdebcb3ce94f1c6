/*
 * A group entry with its own course fields and a child list of CategoryBean items.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class CategoryGBean extends BaseBean {
    public int courseId;
    public int isFree;
    public int number;
    public String title;
    public String type;
    public String videoUrl;
    public int isBuy;
    public List<CategoryBean> child;
}
