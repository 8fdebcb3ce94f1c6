/*
 * Gson target for a course's review reply. It holds the rating average and count, the five
 * per-star fractions, the ratingUser and contentUser strings, a commented flag and the list of
 * reviews. All fields are read through getters except isJoin.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of courses/comment. rating1..rating5 are fractions (0..1) of the reviews with that many
 * stars; isJoin is read as a field, 1 when the user may write a review.
 */
public class CourEvaluateBean extends ResultBean {
    /**
     * Public so callers read it directly. It stays 0 when the key is missing, since the field
     * keeps its default.
     */
    public int isJoin;
    private int commented;
    /**
     * These two arrive as strings, so a caller must parse them before doing any arithmetic.
     */
    private String ratingAverage;
    private String ratingNum;
    /**
     * For example, 10 reviews with three five-star ones gives rating5 = 0.3.
     */
    private double rating1;
    private double rating2;
    private double rating3;
    private double rating4;
    private double rating5;
    private String ratingUser;
    private String contentUser;
    private List<DataBean> data;

    public int getCommented() {
        return commented;
    }

    public String getRatingAverage() {
        return ratingAverage;
    }

    public String getRatingNum() {
        return ratingNum;
    }

    public double getRating1() {
        return rating1;
    }

    public double getRating2() {
        return rating2;
    }

    public double getRating3() {
        return rating3;
    }

    public double getRating4() {
        return rating4;
    }

    public double getRating5() {
        return rating5;
    }

    public String getRatingUser() {
        return ratingUser;
    }

    public String getContentUser() {
        return contentUser;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One review as the list shows it; all five fields are strings, including rating.
     */
    public static class DataBean {
        private String nickname;
        private String smallAvatar;
        private String rating;
        private String createdTimeStr;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getSmallAvatar() {
            return smallAvatar;
        }

        public String getRating() {
            return rating;
        }

        public String getCreatedTimeStr() {
            return createdTimeStr;
        }

        public String getContent() {
            return content;
        }
    }
}
