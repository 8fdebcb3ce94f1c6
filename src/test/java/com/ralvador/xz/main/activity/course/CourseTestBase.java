package com.ralvador.xz.main.activity.course;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.bean.CourseBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the course tests: course screens opened as the app opens them, lesson rows. */
public abstract class CourseTestBase extends ServerTestBase {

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
        answered(); // the screen loads the course twice (onCreate, onStart)
        return a;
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
