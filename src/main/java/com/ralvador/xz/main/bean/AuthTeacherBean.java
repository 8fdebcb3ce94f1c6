package com.ralvador.xz.main.bean;

/**
 * Reply of do=authTeacher: {code, msg}.
 */
public class AuthTeacherBean extends ResultBean {
}
