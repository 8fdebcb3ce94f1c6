/*
 * A ResultBean whose course list arrives under data.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class FindCourseBean extends ResultBean {
    public List<CourseBean> data;
}
