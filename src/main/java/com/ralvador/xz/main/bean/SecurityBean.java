package com.ralvador.xz.main.bean;

/**
 * Reply of getUserSecurity: {code, data}; "1" means the QQ or WeChat account is bound.
 */
public class SecurityBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String qqSecurity;
        private String weixinSecurity;

        public String getQqSecurity() {
            return qqSecurity;
        }

        public String getWeixinSecurity() {
            return weixinSecurity;
        }
    }
}
