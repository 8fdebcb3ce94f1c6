package com.ralvador.xz.main.bean;

/**
 * Reply of do=authMech: {code, msg}.
 */
public class AuthMetchBean extends ResultBean {
}
