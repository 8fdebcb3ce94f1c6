package com.ralvador.xz.main.bean;

/**
 * Reply of do=doWithdraw: {code, msg}.
 */
public class WithDrawApplyBean extends ResultBean {
}
