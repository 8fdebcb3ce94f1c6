/*
 * Shows a static about page: the toolbar is set up after view injection, then the embedded web
 * view loads a fixed page address taken from the app's HTTP constants.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    WebView mWeb;

    /**
     * The layout must contain a view with id webview so the injection can bind mWeb.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();

        // Inside-overlay scrollbars are drawn over the page content within its padding, so they do
        // not take width from the page.
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWeb.loadUrl(HttpContants.H5_ABOUT_URL);
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("关于享做");
        setLeftImgBg(R.drawable.btn_return);

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
}
