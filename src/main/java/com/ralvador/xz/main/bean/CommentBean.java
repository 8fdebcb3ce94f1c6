package com.ralvador.xz.main.bean;

/**
 * Only the type of an unused field in VideoCommentActivity; no members are read.
 */
public class CommentBean {
}
