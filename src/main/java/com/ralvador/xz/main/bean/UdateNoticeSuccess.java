package com.ralvador.xz.main.bean;

/**
 * Reply of updMyNoticeSetting: {code, msg}.
 */
public class UdateNoticeSuccess extends ResultBean {
}
