/*
 * Wraps the do=userInfo reply; the nested ResultBean holds the profile and its counters, and
 * because that name shadows the parent ResultBean, the extends clause uses the full package.
 * Counts, flags and amounts are all Strings, so callers parse the amounts as decimals and compare
 * the flags as text.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

/**
 * Reply of do=userInfo as the profile screens read it: {code, message, result}. result travels
 * in an Intent, so it is Serializable; credit, withdraw and withdrawing are decimal text.
 */
public class UserInfoBean extends com.ralvador.xz.main.bean.ResultBean {
    /**
     * Null when result is missing; check it before reading it or putting it in an Intent.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Only this nested object is Serializable, and it serializes because every field is a String.
     */
    public static class ResultBean implements Serializable {
        /**
         * withdraw and withdrawing have no getters, so they are read as fields; parse them as
         * decimals, as with new BigDecimal("12.50"), because Integer.parseInt would throw on the
         * point.
         */
        public String withdraw;
        public String withdrawing;
        private String credit;
        private String courseNum;
        private String monthcredit;
        /**
         * authStatus, isOrganization and isTeacher stay strings; nothing here turns them into
         * booleans.
         */
        private String authStatus;
        private String isOrganization;
        private String isTeacher;
        private String allLikeNum;
        private String followingNum;
        private String followerNum;
        private String nickname;
        private String signature;
        private String job;
        private String smallAvatar;
        private String gender;
        private String birthday;
        private String education;
        private String city;

        public String getCredit() {
            return credit;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public String getMonthcredit() {
            return monthcredit;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public String getIsOrganization() {
            return isOrganization;
        }

        public String getIsTeacher() {
            return isTeacher;
        }

        public String getAllLikeNum() {
            return allLikeNum;
        }

        public String getFollowingNum() {
            return followingNum;
        }

        public String getFollowerNum() {
            return followerNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getJob() {
            return job;
        }

        public String getSmallAvatar() {
            return smallAvatar;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getEducation() {
            return education;
        }

        public String getCity() {
            return city;
        }
    }
}
