package com.ralvador.xz.main.bean;

/**
 * Reply of do=withdraw: {code, type, data}; type 1 is a bank card, 2 Alipay, and data is the
 * bound account.
 */
public class TiXanMethodBean extends ResultBean {
    private int type;
    private TiXianDataBean data;

    public int getType() {
        return type;
    }

    public TiXianDataBean getData() {
        return data;
    }
}
