package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.center.MemberCenterActivity;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.fragment.MemberFragmentCourse;
import com.ralvador.xz.main.fragment.MemberFragmentVideo;
import com.ralvador.xz.main.fragment.SearchFragmentAll;
import com.ralvador.xz.main.fragment.SearchFragmentUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** D2: search results in four tabs. */
public class SearchDetailActivityTest extends ServerTestBase {

    private SearchDetailActivity results;

    /** Opens the results as SearchActivity does and waits for the pager. */
    private View open(String keywords) {
        results = Robolectric.buildActivity(SearchDetailActivity.class,
                new Intent().putExtra("keywords", keywords)).setup().get();
        ViewPager pager = results.findViewById(R.id.vp_tab_pager);
        waitFor(() -> pager.getAdapter() != null && page(SearchFragmentAll.class) != null);
        return page(SearchFragmentAll.class);
    }

    private View page(Class<? extends Fragment> type) {
        waitFor(() -> true);
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent next() {
        return shadowOf(results).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allVideoAndCourseTabsOpenTheirScreens() {
        View all = open("UI");
        TabLayout tabs = results.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        RecyclerView videos = list(all, R.id.recyclerview);
        assertTrue(videos.getAdapter().getItemCount() > 0);
        assertEquals(0, list(all, R.id.recyclerview3).getAdapter().getItemCount());
        row(videos, 0).performClick();
        Intent intent = next();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        String title = ((VideoBean) intent.getSerializableExtra("itemClickGoods")).Title;
        assertEquals(title, text(row(videos, 0), R.id.text_title));

        RecyclerView courses = list(all, R.id.recyclerview2);
        assertEquals(1, courses.getAdapter().getItemCount());
        assertEquals("UI设计实战", text(row(courses, 0), R.id.text_title));
        assertEquals("￥99.00", text(row(courses, 0), R.id.price));
        row(courses, 0).performClick();
        CourseBean course = (CourseBean) next().getSerializableExtra("itemClickGoods");
        assertEquals(2, course.getId());
        assertEquals(2, course.courseId);

        all.findViewById(R.id.text_all).performClick();
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView videoTab = list(page(MemberFragmentVideo.class), R.id.recyclerview);
        assertEquals(videos.getAdapter().getItemCount(), videoTab.getAdapter().getItemCount());
        row(videoTab, 0).performClick();
        intent = next();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, ((VideoBean) intent.getSerializableExtra("itemClickGoods")).Title);

        tabs.getTabAt(0).select();
        all.findViewById(R.id.text_all2).performClick();
        RecyclerView courseTab = list(page(MemberFragmentCourse.class), R.id.recyclerview);
        assertEquals("UI设计实战", text(row(courseTab, 0), R.id.text_title));
        row(courseTab, 0).performClick();
        intent = next();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((CourseBean) intent.getSerializableExtra("itemClickGoods")).getId());
    }

    @Test
    public void userRowsOpenTheProfileAndARefusedFollowLeavesTheButton() {
        logIn(2);
        View all = open("老师");
        all.findViewById(R.id.text_all3).performClick();
        RecyclerView users = list(page(SearchFragmentUser.class), R.id.recyclerview);
        assertEquals(2, users.getAdapter().getItemCount());
        View self = row(users, 0);
        assertEquals("王老师", text(self, R.id.title));
        assertEquals("李老师", text(row(users, 1), R.id.title));

        row(users, 1).performClick();
        Intent intent = next();
        assertEquals(MemberCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("UserId", 0));

        // following from search rows is SearchUserFollowTest's; here the server refuses
        Button follow = self.findViewById(R.id.follow);
        follow.performClick();
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void noMatchLeavesEveryListEmpty() {
        View all = open("没有这个词");
        assertEquals(0, list(all, R.id.recyclerview).getAdapter().getItemCount());
        assertEquals(0, list(all, R.id.recyclerview2).getAdapter().getItemCount());
        assertEquals(0, list(all, R.id.recyclerview3).getAdapter().getItemCount());
        assertEquals(4, ((TabLayout) results.findViewById(R.id.tab_layout)).getTabCount());
    }
}
