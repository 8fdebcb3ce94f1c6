package com.ralvador.xz.main.bean;

/**
 * Reply of courseReport and videoReport: {code}, 0 reported, 1 already reported.
 */
public class JubaoResp extends ResultBean {
}
