/*
 * One video comment with its author, text, date, like count and an optional list of replies. Only
 * the nickname, content and date come through the constructor; the rest are set through setters.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * A video comment shown as a group of the comment list, with its replies as children.
 */
public class CommentDetailBean {
    private int id;
    private int userId;
    private String nickName;
    private String userLogo;
    private String content;
    private String createDate;
    private int like;
    /**
     * Null until setReplyList is called, so a comment built only through the constructor has no
     * reply list.
     */
    private List<ReplyDetailBean> replyList;

    /**
     * Leaves id, userId and like at 0 and userLogo null until their setters run.
     */
    public CommentDetailBean(String nickName, String content, String createDate) {
        this.nickName = nickName;
        this.content = content;
        this.createDate = createDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public List<ReplyDetailBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyDetailBean> replyList) {
        this.replyList = replyList;
    }
}
