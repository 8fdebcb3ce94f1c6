/*
 * Opens two activities directly under Robolectric. MainActivity holds its tabs as fragments found
 * by tag, with 首页 shown first. VideoPlayTestActivity is built through an ActivityController so its
 * lifecycle can be stepped and the Aliyun player's state checked after each step.
 */
package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.fragment.CourseFragment;
import com.ralvador.xz.main.fragment.FindFragment;
import com.ralvador.xz.main.fragment.HomeFragment;
import com.ralvador.xz.main.fragment.MeFragment;
import com.ralvador.xz.main.fragment.SendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The screens nothing in the app starts: each opens when started. */
public class MainActivityTest extends ServerTestBase {

    @Test
    public void mainActivityOpensItsFiveTabs() {
        MainActivity main = open(MainActivity.class, null);
        TabHost host = main.findViewById(android.R.id.tabhost);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
        // Robolectric's TabHost keeps the tabs' indicators in their specs instead of the TabWidget
        ShadowTabHost tabs = shadowOf(host);
        // The 发布 tab's indicator hides its text label.
        assertEquals(View.GONE, shadowOf(tabs.getSpecByTag("发布")).getIndicatorAsView()
                .findViewById(R.id.txt_indicator).getVisibility());

        // tags and types are parallel arrays; 首页 comes last, so the loop also covers switching
        // back to the first tab.
        String[] tags = {"发现", "发布", "课程", "我的", "首页"};
        Class<?>[] types = {FindFragment.class, SendFragment.class, CourseFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tags.length; i++) {
            host.setCurrentTabByTag(tags[i]);
            waitFor(() -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(types[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void videoPlayTestActivityPlaysItsVideo() {
        ActivityController<VideoPlayTestActivity> screen = Robolectric.buildActivity(VideoPlayTestActivity.class).setup();
        VideoPlayTestActivity test = screen.get();
        // Runs one second of main-looper time so the player can prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AliyunVodPlayerView player = test.findViewById(R.id.video_view);
        assertTrue(player.isPlaying());
        assertEquals(test.getString(R.string.toast_prepare_success), ShadowToast.getTextOfLatestToast());
        // leaving the screen pauses the video, coming back plays on, closing it releases the player
        screen.pause();
        assertFalse(player.isPlaying());
        screen.resume();
        assertTrue(player.isPlaying());
        // Destroying the screen must leave the player Released.
        screen.pause().stop().destroy();
        assertEquals(IAliyunVodPlayer.PlayerState.Released, player.getPlayerState());
    }
}
