package com.ralvador.xz.main.bean;

/**
 * Reply of do=deleteWithdraw: {code}.
 */
public class DeleteWithDrawBean extends ResultBean {
}
