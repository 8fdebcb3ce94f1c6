/*
 * Exercises the home screen's tabs under Robolectric against the test server. Most tests open
 * HomeActivity, switch tabs by clicking its tab views, wait for the tab's lists to load, then
 * check cards, tiles or header fields, or tap an entry and check the next started activity and its
 * extras. The feed helpers find a video's position by VideoId and bring its card on screen, and
 * rebind redraws a card from its data to show that state survives recycling. openFind and meTab
 * prepare the 发现 and 我的 tabs the same way, waiting for their loads before returning.
 */
package com.ralvador.xz.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.TestVideos;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.SearchActivity;
import com.ralvador.xz.main.activity.WebActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MineActivity;
import com.ralvador.xz.main.activity.center.MyOrderActivity;
import com.ralvador.xz.main.activity.center.MyVideoActivity;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.course.CourseListActivity;
import com.ralvador.xz.main.activity.video.VideoListActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.adapter.MyVideoListAdapter;
import com.ralvador.xz.main.base.BaseRecAdapter;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.UserInfoBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The home screen's tabs (HomeActivityTest covers the start and the switching): the 首页 feed, its cards and
 * WIFI-only viewing, 发现, 发布 (publishing a short video), 课程 and 我的. */
public class TabsTest extends ServerTestBase {

    /**
     * The home screen last opened by openFind; other tests keep their own reference.
     */
    private HomeActivity home;

    private static RecyclerView openFeed() {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView feed = home.findViewById(R.id.rv_page2);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // The feed's second load must be answered before cards are read, or it would rebind them
        // mid-test.
        answered(); // the feed loads again on resume: a late answer would rebind the cards
        return feed;
    }

    @SuppressWarnings("unchecked")
    private static List<VideoBean> data(RecyclerView feed) {
        return ((BaseRecAdapter<VideoBean, ?>) feed.getAdapter()).getData();
    }

    /**
     * Position of the video in the feed's data; an AssertionError names the id when it is missing.
     */
    private static int indexOf(RecyclerView feed, String videoId) {
        List<VideoBean> list = data(feed);
        for (int i = 0; i < list.size(); i++) {
            if (videoId.equals(list.get(i).VideoId)) return i;
        }
        throw new AssertionError(videoId + " not in the feed");
    }

    /** Swipes to the card at position and lets the snap settle. */
    private static HomeFragment.VideoViewHolder swipeTo(RecyclerView feed, int position) {
        // smoothScrollToPosition animates, so the loop idles 500 ms at a time: at least 3 rounds
        // (1.5 s) for the snap to settle, and at most 20 (10 s) while the scroll runs or the card
        // is not laid out.
        feed.smoothScrollToPosition(position);
        for (int i = 0; i < 3 || i < 20 && (feed.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || feed.findViewHolderForAdapterPosition(position) == null); i++) {
            idleFor(500);
        }
        return (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(position);
    }

    /**
     * Resource id the drawable was created from, so icons compare directly with R.drawable ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardsShowTheVideoAndTheLoggedInUsersState() {
        // The user likes V1001, collects V1002 and follows teacher 2 through the API before the
        // feed opens, so the cards' state must come from the server.
        String me = "" + register(freshPhone());
        api("api/likeVideo", "userId", me, "videoId", "V1001");
        api("api/collectVideo", "userId", me, "videoId", "V1002");
        api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", "2");
        RecyclerView feed = openFeed();
        // logging in from the 我的 tab, then back to 首页: the feed reloads for the user
        HomeActivity home = (HomeActivity) feed.getContext();
        home.findViewById(R.id.homeMyRelative).performClick();
        // Waits until the feed is hidden behind the 我的 tab before logging in.
        waitFor(() -> !feed.isShown());
        logIn(Integer.parseInt(me));
        home.findViewById(R.id.homeMainRelative).performClick();
        // The reloaded data marking V1001 liked shows the feed reloaded for the logged-in user.
        waitFor(() -> data(feed).get(indexOf(feed, "V1001")).isLike == 1);

        // V1001's card: title, description, three tags, a like count from the bean of at least the
        // 1 just given, active like and inactive collect icons, head_add hidden since its author
        // (user 2) is followed, and playback once swiped to.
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

        // V1002 was collected but not liked.
        card = swipeTo(feed, indexOf(feed, "V1002"));
        assertEquals(R.drawable.btn_homepage_like, icon(card.like));
        assertEquals(R.drawable.btn_homepage_collect_active, icon(card.collect));

        // V1003 has two tags, so tag_3 is GONE, and its author is not followed, so head_add shows.
        card = swipeTo(feed, indexOf(feed, "V1003"));
        assertEquals("逆光人像怎么拍", card.tv_title.getText().toString());
        assertEquals("构图", card.tag_2.getText().toString());
        assertEquals(View.GONE, card.tag_3.getVisibility());
        assertEquals(R.drawable.btn_homepage_like, icon(card.like));
        assertEquals(View.VISIBLE, card.head_add.getVisibility());
        assertTrue(card.mp_video.isPlaying());
    }

    @Test
    public void reachingTheLastCardLoadsMoreCardsThatShowTheirOwnState() {
        newUser();
        RecyclerView feed = openFeed();
        HomeFragment.VideoViewHolder first = (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(0);
        waitFor(() -> first.mp_video.isPlaying());
        int n = feed.getAdapter().getItemCount();
        // Reaching the last card loads another page of the same size, doubling the count; the
        // appended page starts with the same video as the first.
        HomeFragment.VideoViewHolder last = swipeTo(feed, n - 1);
        waitFor(() -> feed.getAdapter().getItemCount() == 2 * n);
        assertEquals(data(feed).get(0).VideoId, data(feed).get(n).VideoId);
        // Only the card on screen plays: the last one plays and the first has stopped.
        assertTrue(last.mp_video.isPlaying());
        assertFalse(first.mp_video.isPlaying());

        // a card met again further down is drawn on a reused view
        HomeFragment.VideoViewHolder card = swipeTo(feed, n + indexOf(feed, "V1003"));
        assertEquals("逆光人像怎么拍", card.tv_title.getText().toString());
        assertEquals(View.VISIBLE, card.head_add.getVisibility());
        assertEquals(View.GONE, card.tag_3.getVisibility());
    }

    @Test
    public void aFailedPageLoadLetsTheNextOneRun() {
        newUser();
        RecyclerView feed = openFeed();
        int n = feed.getAdapter().getItemCount();
        // Offline before reaching the last card, so that page load fails.
        offline();
        swipeTo(feed, n - 1);
        answered();
        online();
        // Swiping away and back to the last card must request the page again, which now succeeds.
        swipeTo(feed, n - 2);
        swipeTo(feed, n - 1);
        waitFor(() -> feed.getAdapter().getItemCount() > n);
    }

    @Test
    public void closingTheFeedReleasesEveryPlayerItPlayed() {
        // Built with an ActivityController instead of open, so the test can drive pause, stop and
        // destroy.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView feed = screen.get().findViewById(R.id.rv_page2);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        answered();
        HomeFragment.VideoViewHolder first = first(feed);
        waitFor(() -> first.mp_video.isPlaying());
        HomeFragment.VideoViewHolder second = swipeTo(feed, 1);
        waitFor(() -> second.mp_video.isPlaying());
        // Both players that played must be released once the activity is destroyed.
        screen.pause().stop().destroy();
        assertEquals(IAliyunVodPlayer.PlayerState.Released, first.mp_video.getPlayerState());
        assertEquals(IAliyunVodPlayer.PlayerState.Released, second.mp_video.getPlayerState());
    }

    @Test
    public void wifiOnlyViewingPlaysNothingOffWifi() {
        // On a mobile connection the first card plays before the setting is changed.
        network(ConnectivityManager.TYPE_MOBILE);
        waitFor(() -> first(openFeed()).mp_video.isPlaying());
        // After config(1, 0) the feed must show the WIFI toast and leave the first card stopped.
        config(1, 0);
        RecyclerView feed = openFeed();
        assertEquals("WIFI才可观看", toast());
        idleFor(1000);
        assertFalse(first(feed).mp_video.isPlaying());

        network(ConnectivityManager.TYPE_WIFI);
        // Clears earlier toasts so toast() returns null unless the feed shows a new one.
        ShadowToast.reset();
        HomeFragment.VideoViewHolder second = swipeTo(feed, 1);
        waitFor(() -> second.mp_video.isPlaying());
        assertEquals(null, toast());
        // A newly opened feed on WIFI plays its first card again.
        waitFor(() -> first(openFeed()).mp_video.isPlaying());
    }

    private static HomeFragment.VideoViewHolder first(RecyclerView feed) {
        return (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(0);
    }

    /** Starts the app on the feed and scrolls to the video; answers its card. */
    private static HomeFragment.VideoViewHolder card(String videoId) {
        RecyclerView feed = openFeed();
        int pos = indexOf(feed, videoId);
        // scrollToPosition jumps without animation, so only layout has to be waited for.
        feed.scrollToPosition(pos);
        waitFor(() -> feed.findViewHolderForAdapterPosition(pos) != null);
        return (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(pos);
    }

    /** Draws the card again from its video, as the feed does when the card comes back on screen. */
    private static void rebind(HomeFragment.VideoViewHolder card) {
        // bind redraws the view holder at its adapter position in its parent list.
        bind((RecyclerView) card.itemView.getParent(), card, card.getAdapterPosition());
    }

    @Test
    public void likeAndCollectFromTheFeed() {
        List<String> mine = videos(register(freshPhone()), 1); // an owner of its own: the test follows it
        HomeFragment.VideoViewHolder card = card(mine.get(0));
        // Logged out, each tap starts the login screen instead of acting.
        for (View v : new View[]{card.like, card.collect}) {
            v.performClick();
            next(LoginMainActivity.class);
        }
        // The new user's id is kept to like the video through the API later.
        int me = newUser();
        card.like.performClick();
        waitFor(() -> "1".equals(card.like_number.getText().toString()));
        rebind(card);
        assertEquals("1", card.like_number.getText().toString());
        assertEquals(R.drawable.btn_homepage_like_active, icon(card.like));
        card.like.performClick();
        waitFor(() -> "0".equals(card.like_number.getText().toString()));
        rebind(card);
        assertEquals("0", card.like_number.getText().toString());
        // Following must survive a rebind with head_add hidden.
        card.head_add.performClick();
        toast("关注成功");
        rebind(card);
        assertEquals(View.INVISIBLE, card.head_add.getVisibility());
        // liked elsewhere since the feed loaded: the server answers "already liked" (2), which the feed counts
        api("api/likeVideo", "userId", "" + me, "videoId", mine.get(0));
        card.like.performClick();
        waitFor(() -> "1".equals(card.like_number.getText().toString()));
        // A newly opened feed shows the like as tag 1.
        assertEquals(1, card(mine.get(0)).like.getTag(R.id.like));

        card.collect.performClick();
        waitFor(() -> Integer.valueOf(1).equals(card.collect.getTag(R.id.collect)));
        rebind(card);
        assertEquals(R.drawable.btn_homepage_collect_active, icon(card.collect));
        // A newly opened feed shows the video collected, and uncollecting there is read back as 0
        // by one more opening.
        HomeFragment.VideoViewHolder again = card(mine.get(0));
        assertEquals(1, again.collect.getTag(R.id.collect));
        again.collect.performClick();
        waitFor(() -> Integer.valueOf(0).equals(again.collect.getTag(R.id.collect)));
        assertEquals(0, card(mine.get(0)).collect.getTag(R.id.collect));
    }

    /** Taps the field and picks entry i of the server's list it offers, once that list has arrived. */
    private static void choose(View field, int i) {
        // The array lets the lambda keep the list it found. Each poll taps the field again, takes
        // the latest dialog, hides it and succeeds once the server's entries have arrived; the
        // list from the last poll is then clicked at position and id i.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            field.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            list[0] = d.findViewById(R.id.dialog_list);
            d.hide();
            return list[0].getAdapter().getCount() > 0;
        });
        list[0].performItemClick(null, i, i);
    }

    @Test
    public void publishAShortVideoAndFindItInMyVideos() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.homeSendRelative).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("发布") != null);
        View tab = home.getSupportFragmentManager().findFragmentByTag("发布").getView();
        View submit = tab.findViewById(R.id.submitBtn);
        // Logged out, submitting starts the login screen.
        submit.performClick();
        next(LoginMainActivity.class);

        newUser();
        submit.performClick();
        // Each missing field is reported in order: title, tag, category, video.
        toast("请输入视频标题");
        // nanoTime makes the title unique, so the published video can be told apart from earlier
        // runs.
        String title = "我的新作品" + System.nanoTime();
        ((EditText) tab.findViewById(R.id.titleEdit)).setText(title);
        submit.performClick();
        toast("请选择标签");
        // Tag entry 3 is stored as 图标 and category entry 0 as CateId 1, as the checks below
        // require.
        choose(tab.findViewById(R.id.tagTxt), 3);
        submit.performClick();
        toast("请选择分类");
        choose(tab.findViewById(R.id.cateTxt), 0);
        submit.performClick();
        toast("请选择视频");

        tab.findViewById(R.id.videoTxt).performClick();
        pickFile(home, "clip.mp4", "not really a video".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        submit.performClick();
        toast("发布成功");
        // A successful publish clears the title field.
        assertEquals("", text(tab, R.id.titleEdit));

        RecyclerView list = open(MyVideoActivity.class, null).findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The first entry of My Videos is the one just sent; it is removed from the server before
        // the checks, so a failing assertion leaves no video behind.
        VideoBean sent = ((MyVideoListAdapter) list.getAdapter()).getDatas().get(0);
        TestVideos.remove(server, Collections.singletonList(sent.VideoId));
        assertEquals(title, sent.Title);
        assertEquals("checking", sent.Status);
        assertEquals(1, sent.CateId);
        assertEquals("图标", sent.Tags);
        // Fetching PlayUrl by its path after baseUrl must return the uploaded bytes, so the file
        // itself was stored.
        assertEquals("not really a video", api(sent.PlayUrl.substring(server.baseUrl().length())));
    }

    /**
     * Joins the course titles of a grid with ';' after each, so a grid's content is compared as
     * one string.
     */
    private static String titles(HomeActivity home, int grid) {
        StringBuilder out = new StringBuilder();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) home.findViewById(grid)).getAdapter()).getData()) {
            out.append(((CourseBean) o).title).append(';');
        }
        return out.toString();
    }

    @Test
    public void courseTabShowsFreeDesignAndRecommendedCourses() {
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.homeCourseRelative).performClick();
        // All three grids must exist and have adapters before their loads are answered.
        int[] grids = {R.id.recyclerview, R.id.recyclerview2, R.id.recyclerview3};
        for (int grid : grids) {
            waitFor(() -> home.findViewById(grid) != null && ((RecyclerView) home.findViewById(grid)).getAdapter() != null);
        }
        answered();
        assertEquals("PS入门：从零开始;摄影构图;", titles(home, R.id.recyclerview));
        assertEquals("PS入门：从零开始;UI设计实战;", titles(home, R.id.recyclerview2));
        assertTrue(titles(home, R.id.recyclerview3).contains("UI设计实战;"));

        // The second tile of the first grid opens the detail of 摄影构图.
        row(home.findViewById(R.id.recyclerview), 1).performClick();
        assertEquals("摄影构图", ((CourseBean) next(CourseDetailActivity.class).getSerializableExtra("itemClickGoods")).title);
        home.findViewById(R.id.text_all2).performClick();
        // text_all2 opens the course list with COURSE_TYPE 2.
        assertEquals(2, next(CourseListActivity.class).getIntExtra("COURSE_TYPE", 0));
    }

    private View openFind() {
        home = open(HomeActivity.class, null);
        home.findViewById(R.id.homeFindRelative).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("发现") != null);
        View root = home.getSupportFragmentManager().findFragmentByTag("发现").getView();
        RecyclerView courses = root.findViewById(R.id.recyclerview);
        RecyclerView videos = root.findViewById(R.id.recyclerview2);
        // The banner's first child is its ViewPager.
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        // Waits for the first tiles of both lists and the banner adapter, then for the loads to be
        // answered.
        waitFor(() -> courses.getAdapter() != null && videos.getAdapter() != null && banner.getAdapter() != null
                && courses.findViewHolderForAdapterPosition(0) != null
                && videos.findViewHolderForAdapterPosition(0) != null);
        answered();
        return root;
    }

    private static View tile(View root, int list, int position) {
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void discoverShowsCoursesAndVideosAndEachOpensItsScreen() {
        logIn(1); // bought course 2
        View root = openFind();
        View course = tile(root, R.id.recyclerview, 0);
        assertEquals("PS入门：从零开始", text(course, R.id.text_title));
        assertReusedRowsShowTheirOwn(root.findViewById(R.id.recyclerview)); // free, bought and paid courses
        course.performClick();
        Intent intent = next(CourseDetailActivity.class);
        // The first course tile opens the detail with course id 1.
        assertEquals(1, ((CourseBean) intent.getSerializableExtra("itemClickGoods")).getId());

        root.findViewById(R.id.text_all).performClick();
        intent = next(CourseListActivity.class);
        // text_all opens the course list with COURSE_TYPE 4.
        assertEquals(4, intent.getIntExtra("COURSE_TYPE", 0));

        View video = tile(root, R.id.recyclerview2, 0);
        assertEquals("三分钟学会图标设计", text(video, R.id.text_title));
        int shown = ((RecyclerView) root.findViewById(R.id.recyclerview2)).getAdapter().getItemCount();
        video.performClick();
        intent = next(VideoPlayActivity.class);
        assertEquals("V1001", ((VideoBean) intent.getSerializableExtra("itemClickGoods")).VideoId);
        // The player receives the whole list of shown videos under data, one entry for each tile.
        assertEquals(shown, ((List<?>) intent.getSerializableExtra("data")).size());

        root.findViewById(R.id.text_all2).performClick();
        next(VideoListActivity.class);
        root.findViewById(R.id.et_searchtext_search).performClick();
        next(SearchActivity.class);
    }

    @Test
    public void bannerOpensCourseDetailOrItsWebPage() {
        View root = openFind();
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2 * 1000, banner.getAdapter().getCount());
        // The first banner page opens the detail of course 2, with id and courseId both 2.
        currentPage(banner).performClick();
        Intent intent = next(CourseDetailActivity.class);
        CourseBean course = (CourseBean) intent.getSerializableExtra("itemClickGoods");
        assertEquals(2, course.getId());
        assertEquals(2, course.courseId);

        // Moves to the next page without animation; waitFor(() -> true) gives the looper a turn
        // before the shown page is looked up.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        waitFor(() -> true);
        currentPage(banner).performClick();
        intent = next(WebActivity.class);
        String link = server.baseUrl() + "aboutXZ/H5";
        // The second page passes its link as a String under itemClickGoods, and the web screen
        // loads that same URL.
        assertEquals(link, intent.getSerializableExtra("itemClickGoods"));
        WebActivity web = open(WebActivity.class, intent);
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** The page the pager shows now (its left edge at the scroll position). */
    private static View currentPage(ViewPager pager) {
        // Compares each child's left edge with the scroll offset; the pager keeps neighbouring
        // pages as children too.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static HomeActivity meTab() {
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.homeMyRelative).performClick();
        answered();
        return home;
    }

    @Test
    public void headerShowsTheTeachersProfileJobBadgeAndIncomeAndOpensTheEditor() {
        logIn(3);
        HomeActivity home = meTab();
        View tab = home.getWindow().getDecorView();
        // Waits until the profile has loaded, then checks signature, job, both auth badges and fan
        // count.
        waitFor(() -> text(tab, R.id.login).equals("李老师"));
        assertEquals("插画师，喜欢画猫", text(tab, R.id.signature));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.job).getVisibility());
        assertEquals("插画师", text(tab, R.id.job));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.isauth).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.auth_1).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.auth_2).getVisibility());
        assertEquals("1", text(tab, R.id.fans_number));

        // The avatar opens the editor with the loaded profile, job included.
        tab.findViewById(R.id.head_logo).performClick();
        Intent editor = next(MineActivity.class);
        assertEquals("插画师", ((UserInfoBean.ResultBean) editor.getSerializableExtra("user")).getJob());
    }

    @Test
    public void avatarTappedWithoutTheProfileOpensNothing() {
        logIn(3);
        // Offline, so the profile never loads and tapping the avatar must start no activity.
        offline();
        HomeActivity home = meTab();
        home.findViewById(R.id.head_logo).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void signedOutShowsTheLoginPromptAndEntriesLeadToLogin() {
        HomeActivity home = meTab();
        View tab = home.getWindow().getDecorView();
        // Signed out, the header shows the login prompt, zero follows and no job.
        assertEquals("注册/登录", text(tab, R.id.login));
        assertEquals("0", text(tab, R.id.follow_number));
        assertEquals(View.GONE, tab.findViewById(R.id.job).getVisibility());
        tab.findViewById(R.id.myorder).performClick();
        next(LoginMainActivity.class);
        // After login the same entry opens My Orders instead of the login screen.
        logIn(1);
        tab.findViewById(R.id.myorder).performClick();
        next(MyOrderActivity.class);
    }
}
