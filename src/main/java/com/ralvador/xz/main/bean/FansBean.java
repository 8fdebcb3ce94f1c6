/*
 * One user entry with avatars, a sender id fromId and follow and approval flags kept as ints;
 * getItemType returns 0 (ITEM_TYPE_LEFT) until setItemType picks another value for a multi-type
 * list adapter.
 */
package com.ralvador.xz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FansBean extends BaseBean implements MultiItemEntity {
    public static final int ITEM_TYPE_LEFT = 0;
    public static final int ITEM_TYPE_RIGHT = 1;


    public String nickname;
    public String largeAvatar;
    public String smallAvatar;

    public int fromId;
    public int isFollower;
    public int isApproved;
    public int isFollowEach;
    public int totalFans;
    public String signature;
    public int authStatus;




    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
