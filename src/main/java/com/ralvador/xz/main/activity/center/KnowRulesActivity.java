/*
 * Static screen showing the user withdrawal notice layout under a white toolbar titled with the
 * notice name; the back button finishes the activity.
 */
package com.ralvador.xz.main.activity.center;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;

public class KnowRulesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar() ;
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("《用户提现须知》");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // finish runs after the base handling, so tapping the toolbar's back image closes the
        // screen.
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_know_rules;
    }
}
