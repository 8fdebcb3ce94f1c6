/*
 * A message row for a multi-type list: getItemType returns the stored itemType, which a
 * BaseQuickAdapter multi-item adapter uses to choose the row layout, and setItemType assigns it
 * after the row is built.
 */
package com.ralvador.xz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A message row; itemType 1 collect, 2 comment, 3 like, 4 notification.
 */
public class MessageBean implements MultiItemEntity {
    public String commenter;
    public String content;
    public String CoverURL;
    public String smallAvatar;
    private String createTime;
    /**
     * Stays 0, outside the 1 to 4 range, until setItemType runs.
     */
    private int itemType;

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
