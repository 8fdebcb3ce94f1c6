/*
 * Search response with separate lists of videos, courses and users.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class SearchBean extends ResultBean{

    public List<VideoBean> videoList;
    public List<CourseBean> lessonList;
    public List<UserDetailBean> userList;

}
