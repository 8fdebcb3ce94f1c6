/*
 * A reply row with no setters: the two-argument constructor leaves createDateStr null, and the
 * three-argument one chains to it and then sets the date.
 */
package com.ralvador.xz.main.bean;

/**
 * A reply under a video comment; a reply just written has no date.
 */
public class ReplyDetailBean {
    private String nickName;
    private String content;
    /**
     * Null for a reply built with the two-argument constructor, so check it before showing it.
     */
    private String createDateStr;

    public ReplyDetailBean(String nickName, String content) {
        this.nickName = nickName;
        this.content = content;
    }

    public ReplyDetailBean(String nickName, String content, String createDateStr) {
        this(nickName, content);
        this.createDateStr = createDateStr;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }
}
