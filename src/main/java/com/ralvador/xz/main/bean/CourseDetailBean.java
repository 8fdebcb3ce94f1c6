/*
 * Holds the courses/detail reply as Gson fills it, each DataBean field taking the JSON key of the
 * same name and staying null when the reply lacks that key. Only id, title, price, minCoursePrice,
 * collect, isFollower and cover have setters, so a held copy can change those in place; every
 * other field is fixed once parsed.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

/**
 * Reply of courses/detail: {code, data}. The flags in data are "0"/"1" strings, and data travels
 * in Intents, so it is Serializable; cover is the shared CoverBean.
 */
public class CourseDetailBean extends ResultBean {
    /**
     * Null when the reply has no data key, so check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable needs every field to serialize too: the Strings do, and cover, a CoverBean,
     * must as well or putting this object into an Intent fails.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String courseId;
        private String title;
        private String price;
        /**
         * minCoursePrice can be set but has no getter in this class.
         */
        private String minCoursePrice;
        /**
         * isFree, isBuy, collect and isFollower are "0" or "1" text; compare with
         * "1".equals(value) so that a missing flag reads as false instead of throwing.
         */
        private String isFree;
        private String isBuy;
        private String collect;
        private String isFollower;
        private String rating;
        private String studentNum;
        private String learnNumber;
        private String lessonNum;
        private String tname;
        private String signature;
        private String tavatar;
        private String introduceUrl;
        private String teacherId;
        private CoverBean cover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setMinCoursePrice(String minCoursePrice) {
            this.minCoursePrice = minCoursePrice;
        }

        public String getIsFree() {
            return isFree;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }

        public String getIsFollower() {
            return isFollower;
        }

        public void setIsFollower(String isFollower) {
            this.isFollower = isFollower;
        }

        public String getRating() {
            return rating;
        }

        public String getStudentNum() {
            return studentNum;
        }

        public String getLearnNumber() {
            return learnNumber;
        }

        public String getLessonNum() {
            return lessonNum;
        }

        public String getTname() {
            return tname;
        }

        public String getSignature() {
            return signature;
        }

        public String getTavatar() {
            return tavatar;
        }

        public String getIntroduceUrl() {
            return introduceUrl;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public CoverBean getCover() {
            return cover;
        }

        public void setCover(CoverBean cover) {
            this.cover = cover;
        }
    }
}
