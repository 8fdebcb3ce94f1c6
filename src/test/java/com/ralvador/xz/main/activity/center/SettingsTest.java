package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.course.CoursePlayActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.bean.CategoryBean;
import com.ralvador.xz.main.bean.CategoryGBean;
import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.bean.CourseDetailBean;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

public class SettingsTest extends ServerTestBase {

    /** Settings as the user reaches them: 我的 tab → 设置. */
    private static MySetActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> home.findViewById(R.id.myset) != null);
        home.findViewById(R.id.myset).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MySetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MySetActivity.class, next).setup().get();
    }

    /** A short touch, which is how SwitchButton toggles (it ignores performClick). */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void config(int view, int download) {
        Config c = new Config();
        c.isWifiView = view;
        c.isWifiDownload = download;
        MyApplication.getInstance().setConfig(c);
    }

    private static AliyunVodPlayerView player(View v) {
        if (v instanceof AliyunVodPlayerView) return (AliyunVodPlayerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AliyunVodPlayerView p = player(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** The first card's player once the feed has bound it, after the player had time to prepare. */
    private static AliyunVodPlayerView feedPlayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> player(home.findViewById(R.id.rv_page2)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return player(home.findViewById(R.id.rv_page2));
    }

    private static AbDBDaoImpl<?> dao(Class<?> c) {
        AbSDDBHelper helper = new AbSDDBHelper(MyApplication.sContext, "/data/data/com.ralvador.xz/databases/", "xz.db",
                null, 1, new Class[]{LocalHot.class, LocalCourse.class});
        return new AbDBDaoImpl<>(helper, c);
    }

    @SuppressWarnings("unchecked")
    private static <T> void insert(Class<T> c, T row) {
        AbDBDaoImpl<T> d = (AbDBDaoImpl<T>) dao(c);
        d.startWritableDatabase(false);
        d.insert(row);
        d.closeDatabase();
    }

    private static int rows(Class<?> c) {
        AbDBDaoImpl<?> d = dao(c);
        d.startReadableDatabase();
        int n = d.queryList().size();
        d.closeDatabase();
        return n;
    }

    @Test
    public void wifiSwitchesAreStoredInTheConfig() {
        logIn(1);
        MySetActivity set = openSettings();
        SwitchButton view = set.findViewById(R.id.meetingBtn);
        SwitchButton download = set.findViewById(R.id.downloadBtn);
        assertFalse(view.isChecked());
        assertFalse(download.isChecked());

        tap(view);
        tap(download);
        Config stored = UserLocalData.getConfig(set);
        assertEquals(1, stored.isWifiView);
        assertEquals(1, stored.isWifiDownload);

        tap(view);
        stored = UserLocalData.getConfig(set);
        assertEquals(0, stored.isWifiView);
        assertEquals(1, stored.isWifiDownload);
        MySetActivity again = Robolectric.buildActivity(MySetActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.meetingBtn)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.downloadBtn)).isChecked());
    }

    @Test
    public void feedPlaysOnMobileOnlyWhenWifiOnlyViewingIsOff() {
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(feedPlayer().isPlaying());

        config(1, 0);
        assertFalse(feedPlayer().isPlaying());
        assertEquals("WIFI才可观看", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(feedPlayer().isPlaying());
    }

    @Test
    public void playersRefuseMobileWhenWifiOnlyViewingIsOn() {
        String base = HttpContants.BASE_URL;
        Gson gson = new Gson();
        network(ConnectivityManager.TYPE_MOBILE);
        config(1, 0);

        Bundle b = new Bundle();
        b.putSerializable("itemClickGoods", gson.fromJson("{id:111,title:'界面与工具',type:'video',isFree:1,courseId:1,"
                + "courseTaskId:111,videoUrl:'" + base + "media/lesson111.mp4'}", CategoryBean.class));
        b.putSerializable("allGoods", gson.<ArrayList<CategoryGBean>>fromJson("[{id:11,courseId:1,title:'第一章',child:[{id:111,"
                + "title:'界面与工具',courseId:1,courseTaskId:111,videoUrl:'" + base + "media/lesson111.mp4'}]}]",
                new TypeToken<ArrayList<CategoryGBean>>() {}.getType()));
        b.putSerializable("detail", gson.fromJson("{id:'1',courseId:'1',title:'PS入门',price:'0',minCoursePrice:'0',isFree:'1',isBuy:'0',"
                + "collect:'0',isFollower:'0',rating:'5',studentNum:'1',learnNumber:'1',lessonNum:'2',tname:'王老师',teacherId:'2'}",
                CourseDetailBean.DataBean.class));
        Activity course = Robolectric.buildActivity(CoursePlayActivity.class, new Intent().putExtras(b)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player(course.findViewById(R.id.video_view)).isPlaying());
        assertEquals("WIFI才可观看", ShadowToast.getTextOfLatestToast());

        VideoBean video = gson.fromJson("{id:1,VideoId:'V1001',Title:'t',UserId:2,PlayUrl:'" + base + "media/v1001.mp4'}",
                VideoBean.class);
        Bundle v = new Bundle();
        v.putSerializable("itemClickGoods", video);
        v.putInt("currPage", 1);
        ArrayList<VideoBean> list = new ArrayList<>();
        list.add(video);
        v.putSerializable("data", list);
        Activity play = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtras(v)).setup().get();
        waitFor(() -> player(play.getWindow().getDecorView()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player(play.getWindow().getDecorView()).isPlaying());

        config(0, 0);
        Activity free = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtras(v)).setup().get();
        waitFor(() -> player(free.getWindow().getDecorView()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player(free.getWindow().getDecorView()).isPlaying());
    }

    @Test
    public void offlineDownloadWaitsForWifiWhenWifiOnlyDownloadIsOn() {
        LocalCourse lesson = new LocalCourse();
        lesson.setTitle("界面与工具");
        lesson.setVideoUrl(HttpContants.BASE_URL + "media/lesson111.mp4");
        lesson.setLocalUrl("");
        insert(LocalCourse.class, lesson);
        network(ConnectivityManager.TYPE_MOBILE);
        config(0, 1);

        MyOutLineActivity page = Robolectric.buildActivity(MyOutLineActivity.class).setup().get();
        assertEquals(1, ((ListView) page.findViewById(R.id.courseView)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI才可下载", ShadowToast.getTextOfLatestToast());

        // with the switch off the download is tried at once: here it meets a device without storage
        for (File dir : RuntimeEnvironment.getApplication().getExternalFilesDirs(null)) {
            ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_UNMOUNTED);
        }
        ShadowToast.reset();
        config(0, 0);
        Robolectric.buildActivity(MyOutLineActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有获取到手机存储权限，请设置相应权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesCacheFoldersSearchHistoryAndOfflineList() throws Exception {
        logIn(1);
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        LocalHot hot = new LocalHot();
        hot.setName("UI设计");
        insert(LocalHot.class, hot);
        LocalCourse lesson = new LocalCourse();
        lesson.setTitle("界面与工具");
        lesson.setStatus(1);
        insert(LocalCourse.class, lesson);

        MySetActivity set = openSettings();
        TextView size = set.findViewById(R.id.clearTxt);
        assertNotEquals("0B", size.getText().toString());

        set.findViewById(R.id.clearMLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("0B", size.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, rows(LocalHot.class));
        assertEquals(0, rows(LocalCourse.class));
    }

    @Test
    public void aboutUsShowsTheServersPage() throws Exception {
        logIn(1);
        MySetActivity set = openSettings();
        set.findViewById(R.id.aboutlayout).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        WebView web = about.findViewById(R.id.webview);
        assertEquals(HttpContants.H5_ABOUT_URL, shadowOf(web).getLastLoadedUrl());
        try (Scanner s = new Scanner(new java.net.URL(HttpContants.H5_ABOUT_URL).openStream(), "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains("关于我们"));
        }
    }
}
