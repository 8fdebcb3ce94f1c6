package com.ralvador.xz.main.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

/**
 * Older base for screens that set their own content view (MainActivity, MemberCenterActivity,
 * VideoDetailActivity): only a shared Gson.
 */
public class BaseActivity extends AppCompatActivity {

    protected Gson mGson = new Gson();
}
