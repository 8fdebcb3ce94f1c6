/*
 * Holds the coupons of myUsingCoupons; the nested ResultBean is the coupon and is reused by
 * ExchangeCodeBean. Inside this file the name ResultBean means the coupon, so the parent is
 * written with its full package. Every coupon field has a getter and a setter except ength, a
 * public field that is read directly.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of myUsingCoupons: {code, result:[coupon]}. The same coupon shape is the result of
 * checkCouponCode (ExchangeCodeBean).
 */
public class TicketCodeBean extends com.ralvador.xz.main.bean.ResultBean {
    /**
     * Null if result is absent; each element is one coupon with all of its fields as text.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * endTime is in epoch seconds; ength is the minimum spend, or null.
     */
    public static class ResultBean {
        /**
         * Public with no accessor, so Gson sets it by field name and callers read coupon.ength
         * directly; null means there is no minimum spend.
         */
        public String ength;
        private String id;
        private String code;
        private String title;
        private String money;
        private String status;
        private String updateTime;
        private String strTime;
        /**
         * Seconds, not milliseconds: multiply the parsed value by 1000 before comparing it with
         * System.currentTimeMillis(), so 60 becomes 60000.
         */
        private String endTime;
        /**
         * strTimeStr and endTimeStr sit beside the raw strTime and endTime; this class does no
         * conversion between them.
         */
        private String strTimeStr;
        private String endTimeStr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getStrTime() {
            return strTime;
        }

        public void setStrTime(String strTime) {
            this.strTime = strTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStrTimeStr() {
            return strTimeStr;
        }

        public void setStrTimeStr(String strTimeStr) {
            this.strTimeStr = strTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }
    }
}
