/*
 * One short video with capitalized fields, counts and per-user flags; getItemType returns
 * itemType, which is 0 (ITEM_TYPE_LEFT) until setItemType picks another value for a multi-type
 * list adapter.
 */
package com.ralvador.xz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoBean extends BaseBean implements MultiItemEntity {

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


    public String VideoId;
    public String Title;
    public String Description;
    public String Tags;
    public String Status;
    public String PlayUrl;
    public String CoverURL;
    public String Message;
    public int likeNum;
    public int commentNum;
    public int isFollower;

    public int isCollection;
    public int isLike;
    public int CreateTime;
    public int ModifyTime;
    public int PlayNum;

    /**
     * Starts false and is changed only by callers, never by this class.
     */
    public boolean isSelect = false;

    public int CateId;
    public String CateName;


    public String getCreateTime(){
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // CreateTime holds seconds; it is widened to long before multiplying by 1000, e.g. 3600
        // becomes 3,600,000 ms, one hour after the epoch, printed in the default time zone.
        return simpleDateFormat.format(new Date(Long.valueOf(CreateTime)*1000l));
    }

    public int UserId;
    public String smallAvatar;



}
