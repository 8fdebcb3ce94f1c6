package com.ralvador.xz.main.activity.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import backend.TestCourses;

import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.CourseBean;

import org.junit.Test;

public class CourseListActivityTest extends CourseTestBase {

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsFreeCoursesTenAPageWithLoadMoreAndRefresh() {
        for (int i = 0; i < 11; i++) {
            TestCourses.course(server, 3, 0);
        }
        CourseListActivity a = open(CourseListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        assertEquals("免费课程", text(a, R.id.base_title));
        final RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 10);

        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        drag(a.findViewById(R.id.refresh_view), 400, 50);
        waitFor(() -> count(list) == 13);
        list.scrollToPosition(12);
        row(list, 12);

        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        drag(a.findViewById(R.id.refresh_view), 50, 400);
        waitFor(() -> count(list) == 10);

        row(list, 1).performClick();
        assertEquals("摄影构图", ((CourseBean) next(CourseDetailActivity.class).getSerializableExtra("itemClickGoods")).title);
    }
}
