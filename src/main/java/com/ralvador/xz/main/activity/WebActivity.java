/*
 * Loads a URL passed under the extra "itemClickGoods" into a WebView. If the extra is absent, the
 * activity finishes at once without touching any views.
 */
package com.ralvador.xz.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvador.xz.R;

public class WebActivity extends AppCompatActivity {

    private WebView mWeb;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        url = (String) getIntent().getExtras().get("itemClickGoods");
        if (url == null) {
            finish();
            return;
        }

        mWeb = (WebView) findViewById(R.id.web);
        mWeb.getSettings().setJavaScriptEnabled(true);
        //允许JS自动打开窗口，并支持多窗口
        mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb.getSettings().setSupportMultipleWindows(true);
        // With a plain WebViewClient set, links are loaded inside this WebView instead of being
        // handed to an outside browser.
        mWeb.setWebViewClient(new WebViewClient());

        mWeb.setWebChromeClient(new WebChromeClient());

        mWeb.loadUrl(url);
    }
}
