package com.ralvador.xz.main.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import backend.TestCourses;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MyOutLineActivity;
import com.ralvador.xz.main.bean.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class CoursePlayActivityTest extends CourseTestBase {

    /** Opens the course's first lesson from its detail screen, as 开始学习 does. */
    private static CoursePlayActivity play(int course) {
        openDetail(course).findViewById(R.id.start).performClick();
        return open(CoursePlayActivity.class, next(CoursePlayActivity.class));
    }

    @Test
    public void playsTheFirstLessonAndRecordsEachLessonSwitchedTo() throws Exception {
        int me = newUser();
        CoursePlayActivity p = play(TestCourses.course(server, 3, 0));
        assertEquals("本课程共有3节", text(p, R.id.class_num));
        AliyunVodPlayerView player = p.findViewById(R.id.video_view);
        waitFor(() -> player.getPlayerState() == PlayerState.Started);
        String first = PlayParameter.PLAY_PARAM_URL;
        assertTrue(first.matches("http://127.0.0.1:\\d+/media/l\\d+\\.mp4"));
        waitFor(() -> api("api/findMylearns?userId=" + me).contains("\"progress\":0.33"));

        tapLesson(p.findViewById(R.id.expend_list), 0, 1);
        assertNotEquals(first, PlayParameter.PLAY_PARAM_URL);
        waitFor(() -> api("api/findMylearns?userId=" + me).contains("\"progress\":0.66"));
    }

    @Test
    public void staysStoppedOffWifiWhenSetToWatchOnWifiOnly() {
        newUser();
        Config config = MyApplication.getInstance().getConfig();
        config.isWifiView = 1;
        MyApplication.getInstance().setConfig(config);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CoursePlayActivity p = play(TestCourses.course(server, 3, 0));
        assertEquals("WIFI才可观看", toast());
        waitFor(() -> true);
        assertEquals(PlayerState.Stopped, ((AliyunVodPlayerView) p.findViewById(R.id.video_view)).getPlayerState());
    }

    private static long saved(String title) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.ralvador.xz/databases/xz.db", null, 0);
        try {
            return DatabaseUtils.queryNumEntries(db, "local_course", "title like ? and status = 0", new String[]{title});
        } finally {
            db.close();
        }
    }

    @Test
    public void collectsSharesAndSavesTickedLessonsForOfflineOnce() {
        newUser();
        int course = TestCourses.course(server, 3, 0);
        CoursePlayActivity p = play(course);
        p.findViewById(R.id.collect).performClick();
        waitFor(() -> text(p, R.id.collect).equals("取消"));
        p.findViewById(R.id.collect).performClick();
        waitFor(() -> text(p, R.id.collect).equals("收藏"));
        p.findViewById(R.id.consultState).performClick();
        assertTrue(nextShare().getStringExtra(Intent.EXTRA_TEXT).endsWith("courseH5Show/" + course));

        p.findViewById(R.id.shequ).performClick();
        Intent choice = next(CourseDownloadActivity.class);
        CourseDownloadActivity d = open(CourseDownloadActivity.class, choice);
        assertEquals("本课程共有3节", text(d, R.id.chapter_num));
        d.findViewById(R.id.seldelete).performClick(); // nothing ticked: stays
        assertFalse(d.isFinishing());
        lessonRow(d.findViewById(R.id.expend_list), 0, 0).findViewById(R.id.isChecked).performClick();
        d.findViewById(R.id.seldelete).performClick();
        assertTrue(d.isFinishing());
        assertEquals("请到离线查看", toast());
        assertEquals(1, saved("课时1-1"));

        d = open(CourseDownloadActivity.class, choice);
        View row = lessonRow(d.findViewById(R.id.expend_list), 0, 0);
        assertEquals("已缓存", ((TextView) row.findViewById(R.id.isFreeTxt)).getText().toString());
        assertFalse(row.findViewById(R.id.isChecked).isEnabled());
        d.findViewById(R.id.selall).performClick();
        d.findViewById(R.id.seldelete).performClick();
        assertEquals(1, saved("课时1-1"));
        assertEquals(3, saved("课时%"));
        open(CourseDownloadActivity.class, choice).findViewById(R.id.rightIv).performClick();
        next(MyOutLineActivity.class);

        MyApplication.getInstance().clearUser();
        p.findViewById(R.id.shequ).performClick();
        next(LoginMainActivity.class);
    }
}
