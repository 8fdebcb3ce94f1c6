/*
 * Holds one course's fields and lets a multi-type list adapter place it: getItemType returns
 * itemType, which stays 0 (ITEM_TYPE_LEFT) until setItemType chooses another value.
 */
package com.ralvador.xz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseBean extends BaseBean implements MultiItemEntity {
    public static final int ITEM_TYPE_LEFT = 0;
    public static final int ITEM_TYPE_RIGHT = 1;
    private int itemType;





    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }



    public String title;
    public String tname;
    public String minCoursePrice;
    public String maxCoursePrice;
    public String price;
    public int studentNum;
    public int learnNumber;
    public String summary;
    public float rating;
    public int ratingNum;
    public int courseId;
    public int teacherId;
    public String signature;
    public CoverBean cover;
    public String tavatar;
    public String introduceUrl;
    public int follow;
    public int isFree;
    public int isBuy;
    public int createdTime;
    public int updatedTime;
    public int collect;

    public int lessonNum;
    public String type;
    public boolean isSelect = false;

    /**
     * Returns an empty string rather than null when no cover is set; a present cover with no
     * middle image still yields null.
     */
    public String getImgUrl(){
        if(cover==null){
            return "";
        }

        return cover.middle;
    }

    /**
     * Building a new SimpleDateFormat on every call keeps that non-thread-safe formatter unshared.
     */
    public String getCreateTime(){
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createdTime holds seconds; widening it to long before multiplying by 1000 avoids int
        // overflow, e.g. 86400 becomes 86,400,000 ms, one day after the epoch, printed in the
        // device's default time zone.
        return simpleDateFormat.format(new Date(Long.valueOf(createdTime)*1000l));
    }
}
