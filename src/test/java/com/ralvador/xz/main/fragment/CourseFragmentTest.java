package com.ralvador.xz.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.course.CourseListActivity;
import com.ralvador.xz.main.activity.course.CourseTestBase;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseFragmentTest extends CourseTestBase {

    private static String titles(HomeActivity home, int grid) {
        StringBuilder out = new StringBuilder();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) home.findViewById(grid)).getAdapter()).getData()) {
            out.append(((CourseBean) o).title).append(';');
        }
        return out.toString();
    }

    @Test
    public void courseTabShowsFreeDesignAndRecommendedCourses() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeCourseRelative).performClick();
        int[] grids = {R.id.recyclerview, R.id.recyclerview2, R.id.recyclerview3};
        for (int grid : grids) {
            waitFor(() -> home.findViewById(grid) != null && ((RecyclerView) home.findViewById(grid)).getAdapter() != null);
        }
        assertEquals("PS入门：从零开始;摄影构图;", titles(home, R.id.recyclerview));
        assertEquals("PS入门：从零开始;UI设计实战;", titles(home, R.id.recyclerview2));
        assertTrue(titles(home, R.id.recyclerview3).contains("UI设计实战;"));

        row(home.findViewById(R.id.recyclerview), 1).performClick();
        assertEquals("摄影构图", ((CourseBean) next(CourseDetailActivity.class).getSerializableExtra("itemClickGoods")).title);
        home.findViewById(R.id.text_all2).performClick();
        assertEquals(2, next(CourseListActivity.class).getIntExtra("COURSE_TYPE", 0));
    }
}
