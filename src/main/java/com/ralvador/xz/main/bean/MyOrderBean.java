/*
 * Holds the order list from do=myOrder; DataBean is public and static so OrderDetailBean reuses it
 * for a single order. Fields match JSON keys by exact name, which is why pay_amount and
 * price_amount keep their underscores, as do their getters.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of do=myOrder: {code, data:[order]}. An order is also the data of do=orderDetail
 * (OrderDetailBean).
 */
public class MyOrderBean extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String nickname;
        private String smallAvatar;
        private String cover;
        /**
         * Both amounts are text; parse them before comparing them as numbers.
         */
        private String pay_amount;
        private String price_amount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSmallAvatar() {
            return smallAvatar;
        }

        public String getCover() {
            return cover;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getPrice_amount() {
            return price_amount;
        }
    }
}
