package com.ralvador.xz.main.bean;

import java.util.List;

/**
 * Reply of checkCouponCode: {code, result:[coupon]}, coupons shaped as in myUsingCoupons.
 */
public class ExchangeCodeBean extends ResultBean {
    private List<TicketCodeBean.ResultBean> result;

    public List<TicketCodeBean.ResultBean> getResult() {
        return result;
    }
}
