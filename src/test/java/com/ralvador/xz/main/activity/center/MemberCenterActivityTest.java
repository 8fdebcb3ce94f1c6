/*
 * Drives the member profile screen against the test server. It opens profiles by user id, checks
 * the teacher and ordinary layouts, checks the like-count toast and the play and report intents,
 * and follows from both the profile and a search result row. The open and page helpers poll until
 * the profile's name or the current page's rows have loaded, so the assertions after them read
 * server data rather than layout defaults. Two tests share followThenUnfollow. Its second argument
 * opens a fresh screen, so the follow is read back from what the server stored, not from the
 * button that was pressed.
 */
package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.activity.SearchDetailActivity;
import com.ralvador.xz.main.adapter.SearchUserAdapter;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.bean.VideoBean;

import org.junit.Test;

import java.util.concurrent.Callable;

public class MemberCenterActivityTest extends ServerTestBase {

    /** Opens the profile of the user and waits for it to show the name. */
    private static MemberCenterActivity open(int userId, String name) {
        // The id travels in the extra named UserId. Waiting for the name makes later reads see the
        // loaded profile.
        MemberCenterActivity a = open(MemberCenterActivity.class, new Intent().putExtra("UserId", userId));
        waitFor(() -> name.equals(text(a, R.id.txt_username)));
        return a;
    }

    /** The list of the pager's page now showing, once filled. */
    private static RecyclerView page(MemberCenterActivity a) {
        ViewPager pager = a.findViewById(R.id.vp_tab_pager);
        waitFor(() -> {
            // The child at the current item's index is cast to RecyclerView, so each page is
            // expected to be a list. The wait keeps polling while that child is missing or its
            // adapter has no rows yet.
            View page = pager.getChildAt(pager.getCurrentItem());
            return page != null && ((RecyclerView) page).getAdapter().getItemCount() > 0;
        });
        return (RecyclerView) pager.getChildAt(pager.getCurrentItem());
    }

    @Test
    public void teacherProfileWithVideoAndCourseTabs() {
        logIn(1); // the seed's 1 and 2 follow each other
        MemberCenterActivity a = open(2, "王老师");
        assertEquals("十年UI设计经验", text(a, R.id.txt_desc));
        assertEquals("互相关注", text(a, R.id.follow));
        assertEquals("课程", ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString());
        a.findViewById(R.id.like_text).performClick();
        // The expected toast is built from the shown like count, so the check holds for whatever
        // count the server returns.
        assertEquals("共获得" + text(a, R.id.like_number) + "个赞", toast());

        page(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = next(VideoPlayActivity.class);
        // Row 0 of the videos page opens the player with the profile owner's id and the tapped
        // video, whose owner is also user 2.
        assertEquals(2, play.getIntExtra("userId", 0));
        assertEquals(2, ((VideoBean) play.getSerializableExtra("itemClickGoods")).UserId);
        ((ViewPager) a.findViewById(R.id.vp_tab_pager)).setCurrentItem(1);
        assertTrue(page(a).getAdapter().getItemCount() > 0);
        // Switching to page 1 gives the courses tab, whose rows are checked again after reuse.
        assertReusedRowsShowTheirOwn(page(a)); // the teacher's free and paid courses

        a.findViewById(R.id.rightIv).performClick();
        Intent report = next(JuBaoActivity.class);
        // Reporting from a profile passes videoId "0" and the profile's own id as createId.
        assertEquals("0", report.getStringExtra("videoId"));
        assertEquals("2", report.getStringExtra("createId"));
    }

    /** Follows and unfollows with the button; a screen opened meanwhile shows the follow. */
    private static void followThenUnfollow(Button follow, Callable<Button> reopened) throws Exception {
        assertFalse(follow.isSelected());
        follow.performClick();
        toast("关注成功");
        assertEquals("已关注", follow.getText().toString());
        // A selected button on a newly opened screen shows the follow reached the server before
        // the unfollow is tried.
        assertTrue(reopened.call().isSelected());
        follow.performClick();
        toast("已取消关注");
        assertFalse(follow.isSelected());
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void followAndUnfollowFromTheProfile() throws Exception {
        newUser();
        // newUser gives a user who follows nobody, so the button starts unselected. The profile of
        // user 3 is opened a second time as the reopened check.
        followThenUnfollow(open(3, "李老师").findViewById(R.id.follow), () -> open(3, "李老师").findViewById(R.id.follow));
    }

    @Test
    public void loginGateOrdinaryUserAndUnknownUser() {
        // Nobody is logged in here. User 1's ordinary profile hides the top tabs and has a single
        // page.
        MemberCenterActivity a = open(1, "小明");
        assertEquals(View.GONE, a.findViewById(R.id.tab_layout_top).getVisibility());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_tab_pager)).getAdapter().getCount());
        // Following while logged out must lead to the login screen instead.
        a.findViewById(R.id.follow).performClick();
        next(LoginMainActivity.class);
        MemberCenterActivity unknown = open(MemberCenterActivity.class, new Intent().putExtra("UserId", 999));
        // User 999 has no profile. The screen reports this on load and again when the like count
        // is tapped.
        toast("用户不存在");
        unknown.findViewById(R.id.like_text).performClick();
        assertEquals("用户不存在", toast());
    }

    /** F10b: searches for 李老师 and answers the follow button of the row in the 用户 tab. */
    private static Button follow() {
        ViewPager pager = open(SearchDetailActivity.class, new Intent().putExtra("keywords", "李老师"))
                .findViewById(R.id.vp_tab_pager);
        waitFor(() -> pager.getAdapter() != null);
        // Page index 3 is the users tab of the search results.
        pager.setCurrentItem(3);
        RecyclerView[] users = new RecyclerView[1];
        waitFor(() -> {
            // Pages are picked by adapter type, so the scan does not depend on the order of the
            // pager's children.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page instanceof RecyclerView && ((RecyclerView) page).getAdapter() instanceof SearchUserAdapter) {
                    users[0] = (RecyclerView) page;
                }
            }
            return users[0] != null && users[0].findViewHolderForAdapterPosition(0) != null;
        });
        View row = users[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李老师", text(row, R.id.title));
        return row.findViewById(R.id.follow);
    }

    @Test
    public void followAndUnfollowFromASearchRow() throws Exception {
        // While logged out, the row's follow button leads to login. After newUser, each call to
        // follow runs the search again and answers a fresh row.
        follow().performClick();
        next(LoginMainActivity.class);
        newUser();
        followThenUnfollow(follow(), MemberCenterActivityTest::follow);
    }
}
