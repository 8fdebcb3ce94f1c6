package com.ralvador.xz.main.bean;

/**
 * Reply of do=cancleOrder and do=deleteOrder: {code}.
 */
public class CancelOrderBean extends ResultBean {
}
