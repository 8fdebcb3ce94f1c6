package com.ralvador.xz.main.bean;

/**
 * Reply of do=addFollow and do=deleteFollow: {code, msg}.
 */
public class FollowSuccess extends ResultBean {
}
