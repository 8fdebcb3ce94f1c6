/*
 * Extends UserBean with follow counts, role and approval flags and a small avatar; as with the
 * other list beans, itemType stays 0 (ITEM_TYPE_LEFT) until setItemType is called.
 */
package com.ralvador.xz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserDetailBean extends UserBean implements MultiItemEntity {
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

    public int followerNum;
    public int courseNum;
    public int followingNum;
    public int isFollowEach;
    public int isOrganization;
    public int isTeacher ;
    public String signature;
    /**
     * authStatus is a String here, while FansBean and FollowBean keep it as an int.
     */
    public String authStatus;
    public int allLikeNum;
    public int isApproved;
    public String job;
    public String smallAvatar;

    public int isFollower;
    public int isApproving;


}
