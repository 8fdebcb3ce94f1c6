/*
 * Confirms a finished payment and sends the user back to the calling screen, passing a result only
 * through the toolbar's back button.
 */
package com.ralvador.xz.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;

/**
 * Description:支付成功
 */
public class PaySuccessActivity extends com.ralvador.xz.main.base.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();

    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("支付成功");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        Intent intent=new Intent();
        intent.putExtra("result","支付成功");
        // The caller receives "支付成功" under the key "result".
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Unlike onLeftClick, this sets no result, so a caller that started this screen for a result
     * receives RESULT_CANCELED and no data.
     */
    @OnClick(R.id.backBtn)
    public void onBack(View view) {
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_success;
    }
}
