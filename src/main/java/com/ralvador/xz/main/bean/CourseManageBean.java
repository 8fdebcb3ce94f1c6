/*
 * Models the courseManage reply as a list of courses, each filled by Gson from keys named like its
 * fields. Every value stays as the server's text, so nothing here parses numbers and a missing key
 * yields null.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of courseManage. The counts are Strings because they go straight to TextView.setText.
 */
public class CourseManageBean extends ResultBean {
    /**
     * Null when the reply lacks data; an empty JSON array gives an empty list instead.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * status, message and closeMessage are kept as sent; this class gives status no meaning
         * and has no setters.
         */
        private String status;
        private String title;
        private String cover;
        private String rating;
        private String price;
        private String createdTimeStr;
        private String collectNum;
        private String ratingNum;
        private String joinNum;
        private String shareNum;
        private String message;
        private String closeMessage;

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getRating() {
            return rating;
        }

        public String getPrice() {
            return price;
        }

        public String getCreatedTimeStr() {
            return createdTimeStr;
        }

        public String getCollectNum() {
            return collectNum;
        }

        public String getRatingNum() {
            return ratingNum;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getShareNum() {
            return shareNum;
        }

        public String getMessage() {
            return message;
        }

        public String getCloseMessage() {
            return closeMessage;
        }
    }
}
