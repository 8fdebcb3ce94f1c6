package com.ralvador.xz.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.SearchActivity;
import com.ralvador.xz.main.activity.WebActivity;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.course.CourseListActivity;
import com.ralvador.xz.main.activity.video.VideoListActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** C1, C2: the 发现 tab. */
public class FindFragmentTest extends ServerTestBase {

    private HomeActivity home;

    private View openFind() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeFindRelative).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("发现") != null);
        View root = home.getSupportFragmentManager().findFragmentByTag("发现").getView();
        RecyclerView courses = root.findViewById(R.id.recyclerview);
        RecyclerView videos = root.findViewById(R.id.recyclerview2);
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> courses.getAdapter() != null && videos.getAdapter() != null && banner.getAdapter() != null
                && courses.findViewHolderForAdapterPosition(0) != null
                && videos.findViewHolderForAdapterPosition(0) != null);
        return root;
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    private static View tile(View root, int list, int position) {
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void discoverShowsCoursesAndVideosAndEachOpensItsScreen() {
        View root = openFind();
        View course = tile(root, R.id.recyclerview, 0);
        assertEquals("PS入门：从零开始", ((TextView) course.findViewById(R.id.text_title)).getText().toString());
        course.performClick();
        Intent intent = next();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((CourseBean) intent.getSerializableExtra("itemClickGoods")).getId());

        root.findViewById(R.id.text_all).performClick();
        intent = next();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("COURSE_TYPE", 0));

        View video = tile(root, R.id.recyclerview2, 0);
        assertEquals("三分钟学会图标设计", ((TextView) video.findViewById(R.id.text_title)).getText().toString());
        int shown = ((RecyclerView) root.findViewById(R.id.recyclerview2)).getAdapter().getItemCount();
        video.performClick();
        intent = next();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("V1001", ((VideoBean) intent.getSerializableExtra("itemClickGoods")).VideoId);
        assertEquals(shown, ((List<?>) intent.getSerializableExtra("data")).size());

        root.findViewById(R.id.text_all2).performClick();
        assertEquals(VideoListActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.et_searchtext_search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bannerOpensCourseDetailOrItsWebPage() {
        View root = openFind();
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2 * 1000, banner.getAdapter().getCount());
        currentPage(banner).performClick();
        Intent intent = next();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        CourseBean course = (CourseBean) intent.getSerializableExtra("itemClickGoods");
        assertEquals(2, course.getId());
        assertEquals(2, course.courseId);

        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        waitFor(() -> true);
        currentPage(banner).performClick();
        intent = next();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String link = server.baseUrl() + "aboutXZ/H5";
        assertEquals(link, intent.getSerializableExtra("itemClickGoods"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** The page the pager shows now (its left edge at the scroll position). */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }
}
