/*
 * The parent is named by its full package because the nested ResultBean declared below would
 * otherwise shadow com.ralvador.xz.main.bean.ResultBean within this file. Gson fills result from
 * the reply, and getResult returns it or null.
 */
package com.ralvador.xz.main.bean;

/**
 * Reply of login_openid: {code, result}; result.code 0 means the openid is bound to a user.
 */
public class LoginOpenBean extends com.ralvador.xz.main.bean.ResultBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * An int, so a reply lacking code reads as 0, the same value that means bound; userId and
         * token show whether a user was really returned.
         */
        private int code;
        private String userId;
        private String nickname;
        private String largeAvatar;
        private String token;

        public int getCode() {
            return code;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLargeAvatar() {
            return largeAvatar;
        }

        public String getToken() {
            return token;
        }
    }
}
