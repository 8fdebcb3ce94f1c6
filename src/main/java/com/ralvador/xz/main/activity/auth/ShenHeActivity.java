/*
 * A fixed screen with the title 审核中 (under review), where both the toolbar back icon and btn_back
 * only finish the activity.
 */
package com.ralvador.xz.main.activity.auth;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;

public class ShenHeActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shen_he;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injection binds onBack to btn_back, and without it that button would do nothing.
        ViewUtils.inject(this);
        initToolBar();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("审核中");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @OnClick(R.id.btn_back)
    public void onBack(View view) {
        finish();
    }
}
