package com.ralvador.xz.main.bean;

/**
 * Reply of appFeedback and courses/addComment: {code, message}.
 */
public class FeedBackBean extends ResultBean {
}
