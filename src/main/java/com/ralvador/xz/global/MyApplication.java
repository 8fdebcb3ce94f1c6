package com.ralvador.xz.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.liulishuo.filedownloader.FileDownloader;
import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.home.HomeActivity;
import com.ralvador.xz.main.utils.UserLocalData;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: app-wide Context, the logged-in user and the local settings (both kept in
 * preferences through UserLocalData).
 */
public class MyApplication extends Application {

    public static Context sContext;
    /** When false, no video player is set up anywhere. */
    public static boolean isPlayVideo = true;

    private static MyApplication instance;

    /** Picks item_home_vedio_jz over item_home_vedio for the home feed. */
    public boolean isJZVideo = false;

    private User user;
    private Config config;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sContext = this;
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build());
        FileDownloader.setup(this);
        user = UserLocalData.getUser(this);
    }

    /**
     * The logged-in user, or null when logged out. The same object is returned each time, so a
     * change made to it lasts until the user is stored again or cleared.
     */
    public User getLoginUser() {
        return user;
    }

    /** The user id as a String, "0" when logged out. */
    public String getLoginUserId() {
        return user == null ? "0" : user.getUserIdStr();
    }

    public String getUserName() {
        return user == null || user.getNickname() == null ? "" : user.getNickname();
    }

    public void putUser(User user) {
        this.user = user;
        UserLocalData.putUser(this, user);
    }

    public void clearUser() {
        user = null;
        UserLocalData.clearUser(this);
    }

    /** Never null: a default Config when nothing is stored. */
    public Config getConfig() {
        if (config == null) {
            config = UserLocalData.getConfig(this);
        }
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
        UserLocalData.putConfig(this, config);
    }

    /** False when Wi-Fi-only viewing is on and the device is not on Wi-Fi. */
    public boolean checkVideo() {
        if (getConfig().isWifiView != 1) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** After registration: back to the home screen; the caller finishes itself. */
    public void jumpToTargetActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
