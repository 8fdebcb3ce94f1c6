package com.ralvador.xz.main.bean;

/**
 * Reply of do=pay: {code, status}, status "1" paid and "0" failed.
 */
public class PayOrderBean extends ResultBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
