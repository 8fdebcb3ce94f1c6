package com.ralvador.xz.main.bean;

/**
 * Reply of do=orderDetail: {code, data:order}, the order shaped as in do=myOrder.
 */
public class OrderDetailBean extends ResultBean {
    private MyOrderBean.DataBean data;

    public MyOrderBean.DataBean getData() {
        return data;
    }
}
