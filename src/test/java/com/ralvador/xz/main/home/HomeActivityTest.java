/*
 * Opens the home activity, waits for its feed list to fill, then clicks every bottom tab in turn
 * and checks that the fragment under that tab's tag has the expected class and is visible.
 */
package com.ralvador.xz.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.fragment.CourseFragment;
import com.ralvador.xz.main.fragment.FindFragment;
import com.ralvador.xz.main.fragment.HomeFragment;
import com.ralvador.xz.main.fragment.MeFragment;
import com.ralvador.xz.main.fragment.SendFragment;

import org.junit.Test;

public class HomeActivityTest extends ServerTestBase {

    @Test
    public void startsOnTheFeedAndEachTabOpensItsFragment() {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView feed = home.findViewById(R.id.rv_page2);
        // Both an adapter and at least one item are required, so the checks start only once the
        // feed has rows.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);

        // The three arrays are read by one index, so each tab id must line up with its tag and
        // fragment class; the home tab comes last, so switching back to it is checked too.
        int[] tabs = {R.id.homeFindRelative, R.id.homeSendRelative, R.id.homeCourseRelative, R.id.homeMyRelative,
                R.id.homeMainRelative};
        String[] tags = {"发现", "发布", "课程", "我的", "首页"};
        Class<?>[] types = {FindFragment.class, SendFragment.class, CourseFragment.class, MeFragment.class,
                HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(types[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
        assertEquals("我的", text(home, R.id.homeMyTxt));
    }
}
