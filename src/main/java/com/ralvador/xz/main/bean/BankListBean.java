/*
 * Gson target for the bank list reply. Each entry pairs a bank id with its name, both kept as
 * strings.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of do=banks: {code, data:[{id, name}]}.
 */
public class BankListBean extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
