package com.ralvador.xz.main.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import backend.TestCourses;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.bean.CourseBean;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Helpers of the course tests: own users and courses on the server, screens opened as the app opens them. */
public abstract class CourseTestBase extends ServerTestBase {

    @After
    public void removeCourses() {
        TestCourses.removeAll(server);
    }

    /** A fresh user, logged in. */
    protected static int newUser() {
        int id = TestCourses.user(server);
        logIn(id);
        return id;
    }

    /** The stand-in server's answer to GET path?query. */
    public static String api(String pathAndQuery) throws java.io.IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + pathAndQuery).build())
                .execute().body().string();
    }

    /** The detail of a course of teacher 3, opened with the CourseBean a course tile hands on. */
    public static CourseDetailActivity openDetail(int courseId) {
        return detail(courseId).get();
    }

    public static Intent detailIntent(int courseId) {
        CourseBean bean = new CourseBean();
        bean.setId(courseId);
        bean.courseId = courseId;
        bean.teacherId = 3;
        return new Intent().putExtra("itemClickGoods", bean);
    }

    public static ActivityController<CourseDetailActivity> detail(int courseId) {
        ActivityController<CourseDetailActivity> a =
                Robolectric.buildActivity(CourseDetailActivity.class, detailIntent(courseId)).setup();
        waitFor(() -> a.get().findViewById(R.id.priceTxt) != null);
        return a;
    }

    /** Opens the screen with the intent copied through a Parcel, as the system does. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** The next activity started, checked to be of the type. */
    public static Intent next(Class<?> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The intent shared, when the next activity started is Android's share sheet. */
    public static Intent nextShare() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        return i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** waitFor, letting frames (layout passes) run meanwhile. */
    private static void laidOut(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    public static View row(RecyclerView list, int n) {
        laidOut(() -> list.findViewHolderForAdapterPosition(n) != null);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** The row of the lesson (child) of the chapter (group), scrolled into view. */
    public static View lessonRow(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.setSelection(flat);
        laidOut(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    public static void tapLesson(ExpandableListView list, int group, int child) {
        View row = lessonRow(list, group, child);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
