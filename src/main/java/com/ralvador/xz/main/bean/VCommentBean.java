/*
 * One video comment with its reply fields; createdTime and replyTime are strings here, unlike the
 * int second timestamps in CourseBean and VideoBean.
 */
package com.ralvador.xz.main.bean;

public class VCommentBean extends BaseBean {

    public int comment_id;
    public int userId;
    public int from_user_id;
    public String content;
    public String reply_msg;
    public String createdTime;
    public String commentAvatar;
    public String replayName;
    public String replyAvatar;
    public int isLike;
    public String videoId;
    public String replyTime;
    public int likeNum;
    public int replyStatus;
    public int status;
    public String commentName;
}
