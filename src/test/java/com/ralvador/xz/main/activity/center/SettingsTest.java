/*
 * Checks the settings screens end to end against the test server. The WIFI-only switches are
 * checked in the stored config and in whether the video player starts on a mobile connection. The
 * tests also cover clearing cache files and local tables, the about page, logging out with the
 * home screen's me tab updating, and the five notification switches. The notification tests go
 * through open(Intent, boolean...). It waits for pending answers, waits until the switches show
 * the expected server state and then idles past the listen delay, so every later tap counts as a
 * user change. Each later reopen with expected values reads back what the server stored.
 */
package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.home.HomeActivity;
import com.ralvador.xz.main.model.LocalCourse;
import com.ralvador.xz.main.model.LocalHot;
import com.ralvador.xz.main.utils.UserLocalData;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Settings: the WIFI-only switches and what they stop, cache, about, logout and the notification switches. */
public class SettingsTest extends ServerTestBase {

    /**
     * Order matters: the booleans given to open(Intent, boolean...) are matched to these ids by
     * index, zanBtn first and courseBtn last.
     */
    private static final int[] SWITCHES = {R.id.zanBtn, R.id.pingLunBtn, R.id.guaZhuBtn, R.id.collectBtn, R.id.courseBtn};

    /** Settings as the user reaches them: 我的 tab → 设置. */
    private static MySetActivity openSettings() {
        // Settings are reached through the home screen's me tab. The settings entry is awaited
        // before it is clicked.
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> home.findViewById(R.id.myset) != null);
        home.findViewById(R.id.myset).performClick();
        return openNext(MySetActivity.class);
    }

    private static AliyunVodPlayerView player(View v) {
        // Searches the whole view tree for the player view, so the check does not rely on an id.
        return (AliyunVodPlayerView) find(v, x -> x instanceof AliyunVodPlayerView);
    }

    @Test
    public void wifiSwitchesAreStoredInTheConfig() {
        logIn(1);
        MySetActivity set = openSettings();
        SwitchButton view = set.findViewById(R.id.meetingBtn);
        SwitchButton download = set.findViewById(R.id.downloadBtn);
        assertFalse(view.isChecked());
        assertFalse(download.isChecked());

        // Each tap writes the config at once: 1 for on and 0 for off, one field per switch.
        tap(view);
        tap(download);
        Config stored = UserLocalData.getConfig(set);
        assertEquals(1, stored.isWifiView);
        assertEquals(1, stored.isWifiDownload);

        tap(view);
        stored = UserLocalData.getConfig(set);
        assertEquals(0, stored.isWifiView);
        assertEquals(1, stored.isWifiDownload);
        // A new screen reads the stored config, so its switches must match the last taps: viewing
        // off and download on.
        MySetActivity again = open(MySetActivity.class, null);
        assertFalse(((SwitchButton) again.findViewById(R.id.meetingBtn)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.downloadBtn)).isChecked());
    }

    @Test
    public void playersRefuseMobileWhenWifiOnlyViewingIsOn() {
        String base = HttpContants.BASE_URL;
        Gson gson = new Gson();
        // The device reports a mobile connection. The two halves of the test show that config(1,
        // 0) is the WIFI-only viewing case and config(0, 0) the unrestricted one.
        network(ConnectivityManager.TYPE_MOBILE);
        config(1, 0);

        // Gson reads this lenient text with unquoted names and single quotes. PlayUrl points at
        // the media path of the test server.
        VideoBean video = gson.fromJson("{id:1,VideoId:'V1001',Title:'t',UserId:2,PlayUrl:'" + base + "media/v1001.mp4'}",
                VideoBean.class);
        Bundle v = new Bundle();
        v.putSerializable("itemClickGoods", video);
        v.putInt("currPage", 1);
        // The player takes the tapped video, its page number and the whole list from the extras,
        // under these three keys.
        ArrayList<VideoBean> list = new ArrayList<>();
        list.add(video);
        v.putSerializable("data", list);
        // the course player's refusal: CourseTest
        Activity play = open(VideoPlayActivity.class, new Intent().putExtras(v));
        waitFor(() -> player(play.getWindow().getDecorView()) != null);
        // One second of idle time gives the player a chance to start, so "not playing" means
        // playback was held back.
        idleFor(1000);
        assertFalse(player(play.getWindow().getDecorView()).isPlaying());

        // With WIFI-only viewing off, the same extras on the same mobile network must start
        // playback.
        config(0, 0);
        Activity free = open(VideoPlayActivity.class, new Intent().putExtras(v));
        waitFor(() -> player(free.getWindow().getDecorView()) != null);
        idleFor(1000);
        assertTrue(player(free.getWindow().getDecorView()).isPlaying());
    }

    @Test
    public void clearCacheEmptiesCacheFoldersSearchHistoryAndOfflineList() throws Exception {
        logIn(1);
        Context app = RuntimeEnvironment.getApplication();
        // A 2048-byte file in the cache folder makes the shown size non-zero before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        // One search-history row and one offline lesson are stored, so the clear can be seen to
        // empty both tables.
        LocalHot hot = new LocalHot();
        hot.setName("UI设计");
        insert(hot);
        LocalCourse lesson = new LocalCourse();
        lesson.setTitle("界面与工具");
        lesson.setStatus(1);
        insert(lesson);

        MySetActivity set = openSettings();
        TextView size = set.findViewById(R.id.clearTxt);
        assertNotEquals("0B", size.getText().toString());

        set.findViewById(R.id.clearMLayout).performClick();
        // The size text, the dialog, the folder and both tables are checked straight after
        // confirming, with no wait in between.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("0B", size.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, stored(LocalHot.class).size());
        assertEquals(0, stored(LocalCourse.class).size());
    }

    @Test
    public void aboutUsShowsTheServersPage() {
        logIn(1);
        MySetActivity set = openSettings();
        set.findViewById(R.id.aboutlayout).performClick();
        AboutUsActivity about = openNext(AboutUsActivity.class);
        WebView web = about.findViewById(R.id.webview);
        assertEquals(HttpContants.H5_ABOUT_URL, shadowOf(web).getLastLoadedUrl());
        // The path after the server's base URL is fetched directly, showing that the page the
        // WebView loaded exists on the server.
        assertTrue(api(HttpContants.H5_ABOUT_URL.substring(server.baseUrl().length())).contains("关于我们"));
    }

    @Test
    public void logsOutAndTheMeTabOffersLoginAgain() {
        logIn(1);
        // The controller is kept so the home screen can be paused and resumed after logout. The
        // check after the resume shows the me tab re-reading the login state.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("我的") != null);
        View me = home.getSupportFragmentManager().findFragmentByTag("我的").getView();
        TextView login = (TextView) me.findViewById(R.id.login);
        // Waiting for user 1's nickname first means the later login prompt is caused by the
        // logout.
        waitFor(() -> login.getText().toString().equals("小明"));
        me.findViewById(R.id.myset).performClick();
        MySetActivity set = openNext(MySetActivity.class);

        set.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出享作吗?", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Confirming clears the app's login user and closes the settings screen.
        assertNull(MyApplication.getInstance().getLoginUser());
        assertTrue(set.isFinishing());

        controller.pause().resume();
        assertEquals("注册/登录", login.getText().toString());
        login.performClick();
        next(LoginMainActivity.class);
    }

    @Test
    public void logOutNeedsALoggedInUser() {
        // Nobody is logged in, so the logout row only shows a toast.
        MySetActivity set = open(MySetActivity.class, null);
        assertToast(set.findViewById(R.id.login), "您还未登录");
    }

    /** Opens the screen and waits until the server's settings are shown and the switches listen (2 s on). */
    private static TongZhiActivity open(Intent intent, boolean... expected) {
        // Waits until earlier switch changes are answered, so the screen loads what they stored.
        answered(); // the changes sent before are stored
        TongZhiActivity a = ServerTestBase.open(TongZhiActivity.class, intent);
        waitFor(() -> {
            for (int i = 0; i < SWITCHES.length; i++) {
                if (((SwitchButton) a.findViewById(SWITCHES[i])).isChecked() != expected[i]) return false;
            }
            return true;
        });
        // After the switches match, answers are awaited again and 3 s of idle time runs past the 2
        // s before the switches listen.
        answered();
        idleFor(3000);
        return a;
    }

    @Test
    public void eachSwitchChangeIsSavedOnTheServer() {
        newUser();
        open(MySetActivity.class, null).findViewById(R.id.TongZhiLayout).performClick();
        // A fresh user starts with all five notifications on.
        TongZhiActivity a = open(next(TongZhiActivity.class), true, true, true, true, true);
        tap(a.findViewById(R.id.pingLunBtn));
        answered(); // each change sends all five switches: the next is sent once this one is stored
        tap(a.findViewById(R.id.courseBtn));
        // what a fresh screen loads is what the server stored
        TongZhiActivity b = open(new Intent(), true, false, true, true, false);
        tap(b.findViewById(R.id.pingLunBtn));
        answered();
        tap(b.findViewById(R.id.courseBtn));
        // Turning both back on restores all five.
        open(new Intent(), true, true, true, true, true);
    }

    @Test
    public void aSwitchToggledBeforeTheSettingsLoadedSendsNothing() {
        newUser();
        // Offline, the settings never load. The tap on zanBtn after 3 s must send nothing, so once
        // online a fresh screen still shows all five on.
        offline();
        TongZhiActivity a = ServerTestBase.open(TongZhiActivity.class, null);
        idleFor(3000);
        tap(a.findViewById(R.id.zanBtn));
        online();
        open(new Intent(), true, true, true, true, true);
    }

    @Test
    public void notificationSettingsNeedALoggedInUser() {
        // Logged out, the notifications row leads to the login screen instead of the switches.
        open(MySetActivity.class, null).findViewById(R.id.TongZhiLayout).performClick();
        next(LoginMainActivity.class);
    }
}
