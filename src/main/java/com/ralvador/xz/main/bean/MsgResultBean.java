/*
 * Message response with several MessageBean lists, a comment count and one generic list, result,
 * whose element type the caller picks.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class MsgResultBean<T> extends ResultBean {
    public List<MessageBean> notification;
    public List<MessageBean> collectList;
    public List<MessageBean> likeList;
    public int commentNum;
    public List<MessageBean> commentList;
    public List<T> result;
    public List<MessageBean> course;
    public List<MessageBean> approve;
}
