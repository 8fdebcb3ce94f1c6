/*
 * Static page showing the coupon usage rules: the layout comes from getContentViewId, onCreate
 * sets a white bar with title and back icon, and the back button closes the page.
 */
package com.ralvador.xz.main.activity;

import android.os.Bundle;

import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;

/**
 * 优惠券使用规则
 */
public class TicketHelpActivity extends BaseActivity {


    @Override
    protected int getContentViewId() {
        return R.layout.activity_ticket_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("使用规则");
        setLeftImgBg(R.drawable.btn_return);
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
}
