package com.ralvador.xz.main.bean;

/**
 * Reply of do=addWithdraw: {code, msg}.
 */
public class AddDrawBean extends ResultBean {
}
