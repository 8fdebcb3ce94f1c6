/*
 * One followed user with avatars, toId and int flags, plus a nested Dynamic carrying a title and a
 * seconds timestamp; itemType stays 0 (ITEM_TYPE_LEFT) until setItemType is called.
 */
package com.ralvador.xz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FollowBean extends BaseBean implements MultiItemEntity {
    public static final int ITEM_TYPE_LEFT = 0;
    public static final int ITEM_TYPE_RIGHT = 1;


    public String nickname;
    public String largeAvatar;
    public String smallAvatar;


    public int toId;
    public int isFollower;
    public int isApproved;
    public int isFollowEach;
    public int totalFans;
    public String signature;
    public int authStatus;



    public Dynamic dynamic;


    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    /**
     * Non-static inner class, so each Dynamic belongs to an enclosing FollowBean instance.
     */
    public class Dynamic{
        public Long createdTime;
        public String title;

        public String getCreateTime(){
            //yyyy-MM-dd HH:mm:ss
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // createdTime is a boxed Long, so a missing value throws NullPointerException on
            // unboxing; otherwise seconds times 1000 give milliseconds, e.g. 60 gives 60,000.
            return simpleDateFormat.format(new Date(Long.valueOf(createdTime)*1000l));
        }
    }
}
