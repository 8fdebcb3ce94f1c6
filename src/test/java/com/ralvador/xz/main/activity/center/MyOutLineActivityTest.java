package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.model.LocalCourse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class MyOutLineActivityTest extends UserCentreTestBase {

    private static AbDBDaoImpl<LocalCourse> table() {
        return new AbDBDaoImpl<>(new AbSDDBHelper(MyApplication.sContext, "/data/data/com.ralvador.xz/databases/", "xz.db", null, 1,
                new Class[]{LocalCourse.class}), LocalCourse.class);
    }

    /** Saves lessons to the offline list as CourseDownloadActivity does. */
    private static void save(String... lessons) {
        AbDBDaoImpl<LocalCourse> table = table();
        table.startWritableDatabase(false);
        for (String lesson : lessons) {
            LocalCourse c = new LocalCourse();
            c.setTitle(lesson);
            c.setVideoUrl(server.baseUrl() + "media/" + lesson + ".mp4");
            table.insert(c);
        }
        table.closeDatabase();
    }

    private static List<LocalCourse> rows() {
        AbDBDaoImpl<LocalCourse> table = table();
        table.startReadableDatabase();
        List<LocalCourse> rows = table.queryList();
        table.closeDatabase();
        return rows;
    }

    /** Robolectric starts no service on bindService: this hands the downloader's own service to it, as Android does. */
    private static void runDownloadService() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
    }

    @Test
    public void downloadsSavedLessonsMarksThemDoneAndDeletesSelected() {
        logIn(1);
        storage(Environment.MEDIA_MOUNTED);
        runDownloadService();
        save("lesson111", "lesson112");
        final MyOutLineActivity page = open(MyOutLineActivity.class);
        final ListView list = page.findViewById(R.id.courseView);
        assertEquals(2, list.getAdapter().getCount());
        // the downloader hands its results to the main thread with a short delay: let the looper's clock run
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows().get(0).getStatus() == 1 && rows().get(1).getStatus() == 1;
        });
        File file = new File(rows().get(0).getLocalUrl());
        assertTrue(file.getPath(), file.isFile() && file.length() > 0);
        assertEquals("lesson111.mp4", file.getName());

        list.getChildAt(0).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        page.findViewById(R.id.base_right_txt).performClick();
        assertEquals("取消", text(page.getWindow().getDecorView(), R.id.base_right_txt));
        page.findViewById(R.id.selAllBtn).performClick();
        page.findViewById(R.id.delBtn).performClick();
        neutral();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void wifiOnlySettingAndMissingStorageStopTheDownload() {
        logIn(1);
        save("lesson211");
        MyApplication.getInstance().getConfig().isWifiDownload = 1;
        open(MyOutLineActivity.class);
        assertEquals("WIFI才可下载", toast());

        MyApplication.getInstance().getConfig().isWifiDownload = 0;
        storage(Environment.MEDIA_REMOVED);
        open(MyOutLineActivity.class);
        assertEquals("没有获取到手机存储权限，请设置相应权限", toast());
        assertEquals(0, rows().get(0).getStatus());
    }
}
