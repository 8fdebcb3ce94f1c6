/*
 * Wraps the do=myCreditDetail reply as a list of rows, each with an avatar, a nickname, a price, a
 * course name and creation-time text, all kept as strings.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of do=myCreditDetail: {code, data:[sale]}.
 */
public class LeiJiShoRuBean extends ResultBean {
    /**
     * Null if the reply omits data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String smallAvatar;
        private String nickName;
        private String price;
        private String courseName;
        private String createTimeStr;

        public String getSmallAvatar() {
            return smallAvatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPrice() {
            return price;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }
    }
}
