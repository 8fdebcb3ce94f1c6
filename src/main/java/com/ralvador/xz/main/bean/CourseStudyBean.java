/*
 * Holds a course together with a progress value and a chapter count; unlike CourseBean, cover is a
 * plain string and the class does not implement MultiItemEntity, so itemType is only stored and
 * read back here.
 */
package com.ralvador.xz.main.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseStudyBean extends BaseBean {

    public String title;
    public String tname;
    public String minCoursePrice;
    public String maxCoursePrice;
    public String price;
    public int learnNumber;
    public String summary;
    public float rating;
    public int ratingNum;
    public int courseId;
    public int teacherId;
    public String signature;
    public String cover;
    public String tavatar;
    public String introduceUrl;
    public int follow;
    public int isFree;
    public int createdTime;
    public int updatedTime;
    public int collect;
    public float progress;
    public int lessonNum;
    public String type;
    public String chapterNum;

    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getCreateTime(){
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The seconds in createdTime are widened to long before the multiplication by 1000, so
        // large timestamps cannot overflow int; a fresh formatter per call keeps SimpleDateFormat
        // unshared.
        return simpleDateFormat.format(new Date(Long.valueOf(createdTime)*1000l));
    }



}
