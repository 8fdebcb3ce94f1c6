package com.ralvador.xz.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseRecAdapter;
import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** B1: the 首页 short-video feed (HomeActivityTest covers the start and the tabs). */
public class HomeFragmentTest extends ServerTestBase {

    /** Sets the viewer's state on the server as another device would; "already so" answers are fine. */
    static void call(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        c.getInputStream().close();
    }

    private static RecyclerView openFeed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_page2);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    @SuppressWarnings("unchecked")
    private static List<VideoBean> data(RecyclerView feed) {
        return ((BaseRecAdapter<VideoBean, ?>) feed.getAdapter()).getData();
    }

    private static int indexOf(RecyclerView feed, String videoId) {
        List<VideoBean> list = data(feed);
        for (int i = 0; i < list.size(); i++) {
            if (videoId.equals(list.get(i).VideoId)) return i;
        }
        throw new AssertionError(videoId + " not in the feed");
    }

    /** Swipes to the card at position and lets the snap settle. */
    private static HomeFragment.VideoViewHolder swipeTo(RecyclerView feed, int position) {
        feed.smoothScrollToPosition(position);
        for (int i = 0; i < 3 || i < 20 && (feed.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || feed.findViewHolderForAdapterPosition(position) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(position);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardsShowTheVideoAndTheLoggedInUsersState() throws Exception {
        call("api/likeVideo?userId=1&videoId=V1001");
        call("api/cancelCollectVideo?userId=1&videoId=V1001");
        call("api/collectVideo?userId=1&videoId=V1002");
        call("api/cancelLikeVideo?userId=1&videoId=V1002");
        call("api/cancelLikeVideo?userId=1&videoId=V1003");
        call("api/courses/doAll?do=addFollow&userId=1&teacherId=2");
        call("api/courses/doAll?do=deleteFollow&userId=1&teacherId=4");
        RecyclerView feed = openFeed();
        // logging in from the 我的 tab, then back to 首页: the feed reloads for the user
        HomeActivity home = (HomeActivity) feed.getContext();
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> !feed.isShown());
        logIn(1);
        home.findViewById(R.id.homeMainRelative).performClick();
        waitFor(() -> data(feed).get(indexOf(feed, "V1001")).isLike == 1);

        int p = indexOf(feed, "V1001");
        HomeFragment.VideoViewHolder card = swipeTo(feed, p);
        VideoBean bean = data(feed).get(p);
        assertEquals("三分钟学会图标设计", card.tv_title.getText().toString());
        assertEquals("从草图到成品的图标设计流程", card.tv_desc.getText().toString());
        assertEquals("UI", card.tag_1.getText().toString());
        assertEquals("图标", card.tag_2.getText().toString());
        assertEquals("PS", card.tag_3.getText().toString());
        assertEquals(View.VISIBLE, card.tag_3.getVisibility());
        assertEquals(String.valueOf(bean.likeNum), card.like_number.getText().toString());
        assertTrue(bean.likeNum >= 1);
        assertEquals(String.valueOf(bean.commentNum), card.comment_number.getText().toString());
        assertEquals(R.drawable.btn_homepage_like_active, icon(card.like));
        assertEquals(R.drawable.btn_homepage_collect, icon(card.collect));
        assertEquals(View.INVISIBLE, card.head_add.getVisibility());
        assertTrue(card.mp_video.isPlaying());

        card = swipeTo(feed, indexOf(feed, "V1002"));
        assertEquals(R.drawable.btn_homepage_like, icon(card.like));
        assertEquals(R.drawable.btn_homepage_collect_active, icon(card.collect));

        card = swipeTo(feed, indexOf(feed, "V1003"));
        assertEquals("逆光人像怎么拍", card.tv_title.getText().toString());
        assertEquals("构图", card.tag_2.getText().toString());
        assertEquals(View.GONE, card.tag_3.getVisibility());
        assertEquals(R.drawable.btn_homepage_like, icon(card.like));
        assertEquals(View.VISIBLE, card.head_add.getVisibility());
        assertTrue(card.mp_video.isPlaying());
    }

    @Test
    public void reachingTheLastCardLoadsMoreCardsThatShowTheirOwnState() throws Exception {
        call("api/courses/doAll?do=deleteFollow&userId=1&teacherId=4");
        logIn(1);
        RecyclerView feed = openFeed();
        HomeFragment.VideoViewHolder first = (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(0);
        waitFor(() -> first.mp_video.isPlaying());
        int n = feed.getAdapter().getItemCount();
        HomeFragment.VideoViewHolder last = swipeTo(feed, n - 1);
        waitFor(() -> feed.getAdapter().getItemCount() == 2 * n);
        assertEquals(data(feed).get(0).VideoId, data(feed).get(n).VideoId);
        assertTrue(last.mp_video.isPlaying());
        assertFalse(first.mp_video.isPlaying());

        // a card met again further down is drawn on a reused view
        HomeFragment.VideoViewHolder card = swipeTo(feed, n + indexOf(feed, "V1003"));
        assertEquals("逆光人像怎么拍", card.tv_title.getText().toString());
        assertEquals(View.VISIBLE, card.head_add.getVisibility());
        assertEquals(View.GONE, card.tag_3.getVisibility());
    }

    @Test
    public void wifiOnlyViewingPlaysNothingOffWifi() {
        Config config = new Config();
        config.isWifiView = 1;
        MyApplication.getInstance().setConfig(config);
        RecyclerView feed = openFeed();
        assertEquals("WIFI才可观看", ShadowToast.getTextOfLatestToast());
        HomeFragment.VideoViewHolder first = (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(first.mp_video.isPlaying());

        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        HomeFragment.VideoViewHolder second = swipeTo(feed, 1);
        waitFor(() -> second.mp_video.isPlaying());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
