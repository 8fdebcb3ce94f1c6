/*
 * Lists withdrawal records from do=withdrawDetail, each with title, status, creation-time text and
 * amount, all as strings.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of do=withdrawDetail: {code, data:[withdrawal]}; status "0" pending, "1" done, "2" failed.
 */
public class TiXanMingXiBean extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * A String, so match it with "0".equals, "1".equals and "2".equals; it is null when the
         * key is missing.
         */
        private String status;
        private String createdTimeStr;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getCreatedTimeStr() {
            return createdTimeStr;
        }

        public String getMoney() {
            return money;
        }
    }
}
