package com.ralvador.xz.main.bean;

/**
 * Reply of courses/collect and do=deleteCollect: {code}.
 */
public class CancelCollectBean extends ResultBean {
}
