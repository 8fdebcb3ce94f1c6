/*
 * Parses the do=mechType reply into name and num pairs; num stays a String, so callers parse it
 * when they need a number.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of do=mechType: {code, data:[{name, num}]}.
 */
public class MetchListBean extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String num;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }
    }
}
