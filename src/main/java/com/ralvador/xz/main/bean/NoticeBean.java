/*
 * Carries the five notification switches from myNoticeSetting, each with a getter and a setter so
 * a held copy can be changed in place. The nested class is named ResultBean, so the parent is
 * written with its full package name.
 */
package com.ralvador.xz.main.bean;

/**
 * Reply of myNoticeSetting: {code, result}; each type is "1" on or "0" off.
 */
public class NoticeBean extends com.ralvador.xz.main.bean.ResultBean {
    /**
     * Null when the reply lacks result; check getResult() before reading any switch.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Compare each switch with "1".equals(value), so a null switch counts as off.
         */
        private String likeType;
        private String commentType;
        private String followType;
        private String collectType;
        private String courseNoticeType;

        public String getLikeType() {
            return likeType;
        }

        public void setLikeType(String likeType) {
            this.likeType = likeType;
        }

        public String getCommentType() {
            return commentType;
        }

        public void setCommentType(String commentType) {
            this.commentType = commentType;
        }

        public String getFollowType() {
            return followType;
        }

        public void setFollowType(String followType) {
            this.followType = followType;
        }

        public String getCollectType() {
            return collectType;
        }

        public void setCollectType(String collectType) {
            this.collectType = collectType;
        }

        public String getCourseNoticeType() {
            return courseNoticeType;
        }

        public void setCourseNoticeType(String courseNoticeType) {
            this.courseNoticeType = courseNoticeType;
        }
    }
}
