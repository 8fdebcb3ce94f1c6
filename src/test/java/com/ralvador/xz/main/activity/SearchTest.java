/*
 * Tests search in two halves. The first opens SearchActivity from HomeActivity's search icon and
 * checks the server's hot words and the history kept as LocalHot rows. It also checks that each
 * search finishes the screen and passes the trimmed keyword to SearchDetailActivity. The second
 * opens SearchDetailActivity directly and reaches its four tabs' fragments through the fragment
 * manager. It checks rows and counts and which screen each row opens.
 */
package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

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
import com.ralvador.xz.main.home.HomeActivity;
import com.ralvador.xz.main.model.LocalHot;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Search: hot words and the history kept in SQLite, then the results in four tabs. */
public class SearchTest extends ServerTestBase {

    /**
     * Both fields hold the screen the current step works on, and each open reassigns them.
     */
    private SearchActivity search;
    private SearchDetailActivity results;

    /** Opens the search screen from the 首页 search icon and waits for the hot words. */
    private AbsListView open() {
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.search).performClick();
        search = openNext(SearchActivity.class);
        AbsListView hot = search.findViewById(R.id.search_hot_grid);
        // The hot words arrive from the server, so the grid is empty until then.
        waitFor(() -> hot.getAdapter().getCount() > 0);
        return hot;
    }

    private AbsListView history() {
        return search.findViewById(R.id.search_history_list);
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        // Returns the names in table order, which the tests use to see where a re-searched word
        // ends up.
        for (LocalHot hot : stored(LocalHot.class)) names.add(hot.getName());
        return names;
    }

    private String searched() {
        Intent next = next(SearchDetailActivity.class);
        // Every accepted search closes SearchActivity and passes the word in the "keywords" extra.
        assertTrue(search.isFinishing());
        return next.getStringExtra("keywords");
    }

    @Test
    public void typedKeywordIsStoredAndOpensTheResults() {
        AbsListView hot = open();
        assertEquals("UI设计", hot.getAdapter().getItem(0));
        assertEquals(4, hot.getAdapter().getCount());
        assertEquals(0, history().getAdapter().getCount());

        search.findViewById(R.id.search_btn).performClick();
        // An empty keyword starts nothing.
        assertNull(shadowOf(search).getNextStartedActivity());

        type(search, R.id.search_edit, " 插画 ");
        search.findViewById(R.id.search_btn).performClick();
        // Surrounding spaces are trimmed before the word is searched and stored.
        assertEquals("插画", searched());
        assertEquals(1, stored().size());
        assertEquals("插画", stored().get(0));
    }

    @Test
    public void historyAndHotWordsSearchAgainAndClearEmptiesTheTable() {
        AbsListView hot = open();
        // Tapping the hot word at position 1 searches "PS" and stores it like a typed word.
        hot.performItemClick(null, 1, 1);
        assertEquals("PS", searched());

        open();
        type(search, R.id.search_edit, "猫");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("猫", searched());

        open();
        assertEquals(2, history().getAdapter().getCount());
        // Table order is [PS, 猫] and row 0 is PS; searching it again keeps two rows but moves PS
        // last, giving [猫, PS].
        history().performItemClick(null, 0, 0);
        assertEquals("PS", searched());
        assertEquals(2, stored().size());
        assertEquals("PS", stored().get(1));

        open();
        // Clearing empties both the list and the table, and reopening shows nothing.
        search.findViewById(R.id.search_clear).performClick();
        assertEquals(0, history().getAdapter().getCount());
        assertEquals(0, stored().size());
        open();
        assertEquals(0, history().getAdapter().getCount());
    }

    @Test
    public void withoutHotWordsTheHistoryAndTheSearchStillWork() {
        // A row inserted straight into the table must show in the history even when the hot words
        // cannot load.
        LocalHot old = new LocalHot();
        old.setName("猫");
        insert(old);
        HomeActivity home = open(HomeActivity.class, null);
        // Only the search screen is opened after this, so its hot-word request is the one
        // affected.
        offline();
        home.findViewById(R.id.search).performClick();
        search = openNext(SearchActivity.class);
        waitFor(() -> history().getAdapter().getCount() == 1);
        type(search, R.id.search_edit, "插画");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("插画", searched());
        // The new search adds to the existing row rather than replacing it.
        assertEquals(2, stored().size());
    }

    /** Opens the results as SearchActivity does and waits for the pager. */
    private View open(String keywords) {
        results = open(SearchDetailActivity.class, new Intent().putExtra("keywords", keywords));
        ViewPager pager = results.findViewById(R.id.vp_tab_pager);
        // The All tab's fragment view exists only after the pager is set up, so both are awaited.
        waitFor(() -> pager.getAdapter() != null && page(SearchFragmentAll.class) != null);
        return page(SearchFragmentAll.class);
    }

    private View page(Class<? extends Fragment> type) {
        waitFor(() -> true);
        // Returns the first fragment of the given type, or null when the pager has not created it
        // yet.
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void allVideoAndCourseTabsOpenTheirScreens() {
        View all = open("UI");
        TabLayout tabs = results.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        RecyclerView videos = list(all, R.id.recyclerview);
        assertTrue(videos.getAdapter().getItemCount() > 0);
        // The third section, which holds users, is empty for "UI".
        assertEquals(0, list(all, R.id.recyclerview3).getAdapter().getItemCount());
        row(videos, 0).performClick();
        Intent intent = next(VideoPlayActivity.class);
        String title = ((VideoBean) intent.getSerializableExtra("itemClickGoods")).Title;
        assertEquals(title, text(row(videos, 0), R.id.text_title));

        RecyclerView courses = list(all, R.id.recyclerview2);
        assertEquals(1, courses.getAdapter().getItemCount());
        assertEquals("UI设计实战", text(row(courses, 0), R.id.text_title));
        assertEquals("￥99.00", text(row(courses, 0), R.id.price));
        row(courses, 0).performClick();
        // The course row passes a CourseBean whose id and courseId are both 2.
        CourseBean course = (CourseBean) next(CourseDetailActivity.class).getSerializableExtra("itemClickGoods");
        assertEquals(2, course.getId());
        assertEquals(2, course.courseId);

        // The All tab's text_all jumps to tab 1, the video tab, which lists the same videos.
        all.findViewById(R.id.text_all).performClick();
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView videoTab = list(page(MemberFragmentVideo.class), R.id.recyclerview);
        assertEquals(videos.getAdapter().getItemCount(), videoTab.getAdapter().getItemCount());
        row(videoTab, 0).performClick();
        intent = next(VideoPlayActivity.class);
        assertEquals(title, ((VideoBean) intent.getSerializableExtra("itemClickGoods")).Title);

        tabs.getTabAt(0).select();
        // text_all2 jumps to the course tab.
        all.findViewById(R.id.text_all2).performClick();
        RecyclerView courseTab = list(page(MemberFragmentCourse.class), R.id.recyclerview);
        assertEquals("UI设计实战", text(row(courseTab, 0), R.id.text_title));
        row(courseTab, 0).performClick();
        intent = next(CourseDetailActivity.class);
        assertEquals(2, ((CourseBean) intent.getSerializableExtra("itemClickGoods")).getId());
    }

    @Test
    public void userRowsOpenTheProfileAndARefusedFollowLeavesTheButton() {
        logIn(2);
        View all = open("老师");
        all.findViewById(R.id.text_all3).performClick();
        RecyclerView users = list(page(SearchFragmentUser.class), R.id.recyclerview);
        assertEquals(2, users.getAdapter().getItemCount());
        // Row 0 is the logged-in user 2, which is why following it is refused below.
        View self = row(users, 0);
        assertEquals("王老师", text(self, R.id.title));
        assertEquals("李老师", text(row(users, 1), R.id.title));

        row(users, 1).performClick();
        Intent intent = next(MemberCenterActivity.class);
        // Row 1, 李老师, opens that user's page with UserId 3.
        assertEquals(3, intent.getIntExtra("UserId", 0));

        // following from search rows: MemberCenterActivityTest; here the server refuses
        Button follow = self.findViewById(R.id.follow);
        follow.performClick();
        toast("不能关注自己");
        // After the refusal, the button keeps its 关注 text.
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void aReusedUserRowShowsItsOwnFollowState() {
        String me = "" + newUser();
        api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", "3");
        open("老师").findViewById(R.id.text_all3).performClick();
        RecyclerView users = list(page(SearchFragmentUser.class), R.id.recyclerview);
        // Binding position 1 into a new holder shows the follow set up above.
        RecyclerView.ViewHolder h = bind(users, null, 1);
        assertEquals("李老师|已关注", text(h.itemView, R.id.title) + "|" + text(h.itemView, R.id.follow));
        // Rebinding the same holder to position 0 must reset the button to unfollowed rather than
        // keep the previous row's state.
        Button follow = bind(users, h, 0).itemView.findViewById(R.id.follow);
        assertTrue(!follow.isSelected() && "关注".contentEquals(follow.getText()));
        api("api/courses/doAll?do=deleteFollow", "userId", me, "teacherId", "3"); // 李老师's fans stay as seeded
    }

    @Test
    public void allTabWithoutBundledResultsLoadsAndBuildsItsSections() {
        results = open(SearchDetailActivity.class, new Intent().putExtra("keywords", "UI"));
        // An empty Bundle gives the fragment no results, so it must load them itself.
        SearchFragmentAll all = SearchFragmentAll.newInstance(new Bundle());
        results.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
        answered();
        for (int id : new int[]{R.id.recyclerview, R.id.recyclerview2, R.id.recyclerview3}) {
            // All three sections get adapters after loading.
            assertTrue(list(all.getView(), id).getAdapter() != null);
        }
    }

    @Test
    public void noMatchLeavesEveryListEmpty() {
        View all = open("没有这个词");
        assertEquals(0, list(all, R.id.recyclerview).getAdapter().getItemCount());
        assertEquals(0, list(all, R.id.recyclerview2).getAdapter().getItemCount());
        assertEquals(0, list(all, R.id.recyclerview3).getAdapter().getItemCount());
        // Even with no matches, all four tabs are still shown.
        assertEquals(4, ((TabLayout) results.findViewById(R.id.tab_layout)).getTabCount());
    }
}
