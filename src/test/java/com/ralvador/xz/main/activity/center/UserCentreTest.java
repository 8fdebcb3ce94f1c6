/*
 * Exercises the screens of the user centre against the test server, each test preparing its data
 * through api calls and then checking what the screen shows and what the server holds afterwards.
 * Several tests check that reused list rows show their own item: they bind one holder to several
 * positions, or scroll a grid so rows are rebound. Paging is tested by holding the app's requests
 * behind a latch installed by watch. This lets pulls happen before the first answer, and counting
 * the recorded URLs shows when the last page stops further requests. Orders, coupons, feedback,
 * profile editing and the offline lesson downloads each check both success and the server's
 * refusal answers.
 */
package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import backend.TestCourses;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.CourseOrderActivity;
import com.ralvador.xz.main.activity.TicketHelpActivity;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.adapter.Course2Adapter;
import com.ralvador.xz.main.adapter.MessageAdapter;
import com.ralvador.xz.main.adapter.MyVideoListAdapter;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.UserInfoBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.fragment.FailedFragment;
import com.ralvador.xz.main.fragment.NoPayFragment;
import com.ralvador.xz.main.fragment.PayedFragment;
import com.ralvador.xz.main.model.LocalCourse;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/** The user centre: profile editing, the lists of the 我的 tab (collections, follows, fans, my videos, messages, study,
 * orders, coupons, offline lessons) and feedback. */
public class UserCentreTest extends ServerTestBase {

    /**
     * Matches two year.month.day stamps of four, two and two digits, dot-separated and joined by a
     * hyphen.
     */
    private static final String DATES = "\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}";

    /**
     * Passes the cast list to rows with the expected count of rows, answering the list.
     */
    private static RecyclerView list(Activity page, int id, int rows) {
        return rows((RecyclerView) page.findViewById(id), rows);
    }

    /**
     * The delete button opens a dialog that neutral() answers, and the success toast is awaited
     * after it.
     */
    private static void deleteChecked(MyCollectActivity page) {
        page.findViewById(R.id.deleteSelect).performClick();
        neutral();
        toast("删除成功");
    }

    @Test
    public void collectionsOpenAndDeleteVideosAndCourses() {
        // more than the grid shows: rows scrolled away are bound again to other videos
        List<String> collected = new ArrayList<>(Arrays.asList("V1001", "V1002", "V1003", "V1004", "V1005", "V1006"));
        // Six seeded videos plus ten of another user make 16, more than the grid fits on screen.
        collected.addAll(videos(newUser(), 10));
        String me = "" + newUser();
        for (String video : collected) {
            // The new user collects each video through the API, not the UI.
            api("api/collectVideo", "userId", me, "videoId", video);
        }
        api("api/courses/collect", "userId", me, "courseSetId", "1");
        api("api/courses/collect", "userId", me, "courseSetId", "2");
        MyCollectActivity page = open(MyCollectActivity.class, null);
        GridView videos = page.findViewById(R.id.likeGridView);
        // Waits for all 16 items and for a layout that leaves the last one off screen, so
        // scrolling later rebinds rows.
        waitFor(() -> videos.getAdapter() != null && videos.getCount() == 16);
        laidOut(() -> videos.getChildCount() > 0 && videos.getLastVisiblePosition() < 15);
        videos.getChildAt(0).performClick();
        next(VideoPlayActivity.class);

        page.findViewById(R.id.base_right_txt).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tool_buttom).getVisibility());
        // The first two ids are noted: the first is ticked and deleted, and the second should then
        // move to the top.
        String gone = ((VideoBean) videos.getAdapter().getItem(0)).VideoId;
        String kept = ((VideoBean) videos.getAdapter().getItem(1)).VideoId;
        waitFor(() -> true);
        ((CheckBox) videos.getChildAt(0).findViewById(R.id.isChecked)).setChecked(true);
        // Only the first video was ticked. Scrolling to the end and back twice rebinds its view to
        // other videos and back, and the tick must stay with its video.
        for (int round = 0; round < 2; round++) {
            videos.setSelection(15);
            laidOut(() -> videos.getLastVisiblePosition() == 15);
            videos.setSelection(0);
            laidOut(() -> videos.getFirstVisiblePosition() == 0);
        }
        deleteChecked(page);
        // 16 minus the one ticked video leaves 15.
        assertEquals(15, videos.getCount());
        String left = api("api/findMyCollectVideo", "userId", me);
        for (String video : collected) {
            assertEquals(video, !video.equals(gone), left.contains("\"" + video + "\"")); // every unticked video stays
        }
        laidOut(() -> videos.getChildCount() > 0 && videos.getFirstVisiblePosition() == 0);
        videos.getChildAt(0).performClick(); // the row left opens the video left
        assertEquals(kept, ((VideoBean) next(VideoPlayActivity.class).getSerializableExtra("itemClickGoods")).VideoId);

        ((TabLayout) page.findViewById(R.id.tb_layout)).getTabAt(1).select();
        // The courses tab lists the two collected course sets.
        RecyclerView courses = list(page, R.id.courseView, 2);
        assertReusedRowsShowTheirOwn(courses); // a free and a paid course
        // edit mode holds on both tabs: on, and then off
        laidOut(() -> row(courses, 0).findViewById(R.id.isChecked).getVisibility() == View.VISIBLE);
        // Turning edit mode off hides the video tab's boxes as well. The next click turns it on
        // again for the course delete.
        page.findViewById(R.id.base_right_txt).performClick();
        laidOut(() -> videos.getChildAt(0).findViewById(R.id.isChecked).getVisibility() == View.GONE);
        page.findViewById(R.id.base_right_txt).performClick();
        // The second course is kept. After the first is deleted it is the only row, and it opens
        // its own detail.
        int keptCourse = ((Course2Adapter) courses.getAdapter()).getData().get(1).courseId;
        ((CheckBox) row(courses, 0).findViewById(R.id.isChecked)).setChecked(true);
        deleteChecked(page);
        row(rows(courses, 1), 0).performClick();
        assertEquals(keptCourse, ((CourseBean) next(CourseDetailActivity.class).getSerializableExtra("itemClickGoods")).courseId);
        // Select all and delete leave no rows, and the wait confirms that the server's collected
        // courses became empty.
        page.findViewById(R.id.selectAll).performClick();
        deleteChecked(page);
        assertEquals(0, courses.getAdapter().getItemCount());
        waitFor(() -> api("api/courses/doAll?do=myCollect", "userId", me).contains("\"data\":[]"));
    }

    /**
     * Clicks, then waits until the button shows the expected text, so the server's answer has
     * arrived.
     */
    private static void press(Button follow, String after) {
        follow.performClick();
        waitFor(() -> after.contentEquals(follow.getText()));
    }

    /**
     * Closing braces become commas so each id ends with a comma. For example, "toId":2} becomes
     * "toId":2, which matches "toId":2, but not "toId":21.
     */
    private static boolean follows(String from, String to) {
        return api("api/courses/doAll?do=myFollow", "userId", from, "createId", from, "page", "1", "psize", "10")
                .replace('}', ',').contains("\"toId\":" + to + ",");
    }

    @Test
    public void followsAndFansFollowAndUnfollowFromTheRows() {
        String fan = "" + newUser();
        String me = "" + newUser();
        // me follows teacher 2 and fan follows me, so each screen has one row.
        api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", "2");
        api("api/courses/doAll?do=addFollow", "userId", fan, "teacherId", me);
        MyFollowActivity following = open(MyFollowActivity.class, null);
        RecyclerView rows = list(following, R.id.recyclerview, 1);
        Button button = rows.getChildAt(0).findViewById(R.id.follow);
        assertEquals("已关注", button.getText().toString());
        press(button, "关注");
        assertTrue(!follows(me, "2"));
        press(button, "已关注");
        assertTrue(follows(me, "2"));
        rows.getChildAt(0).performClick();
        assertEquals(2, next(MemberCenterActivity.class).getIntExtra("UserId", 0));

        MyFansActivity fans = open(MyFansActivity.class, null);
        rows = list(fans, R.id.recyclerview, 1);
        button = rows.getChildAt(0).findViewById(R.id.follow);
        // me does not follow fan back, so the fan's row starts unfollowed.
        assertEquals("关注", button.getText().toString());
        press(button, "已关注");
        assertTrue(follows(me, fan));
        rows.getChildAt(0).performClick();
        assertEquals(Integer.parseInt(fan), next(MemberCenterActivity.class).getIntExtra("UserId", 0));
    }

    @Test
    public void reusedFollowAndFanRowsShowTheirOwnState() {
        String quiet = "" + register(freshPhone()); // no video, so no dynamic
        String fan = "" + register(freshPhone());
        String me = "" + newUser();
        api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", "2");
        api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", quiet);
        api("api/courses/doAll?do=addFollow", "userId", quiet, "teacherId", me);
        api("api/courses/doAll?do=addFollow", "userId", fan, "teacherId", me);
        // newest first: quiet (follows back), then 2 (with a dynamic)
        RecyclerView rows = list(open(MyFollowActivity.class, null), R.id.recyclerview, 2);
        // A holder bound to row 1, teacher 2, gets a dynamic with a time.
        RecyclerView.ViewHolder h = bind(rows, null, 1);
        assertTrue(text(h.itemView, R.id.dynamic_time).length() > 0);
        // The same holder rebound to row 0 (quiet) must drop that dynamic and time and show the
        // mutual-follow text.
        View row = bind(rows, h, 0).itemView;
        assertEquals("|互相关注", text(row, R.id.dynamic) + text(row, R.id.dynamic_time) + "|" + text(row, R.id.follow));
        // Unfollowing quiet from the live row, then rebinding the holder to 1 and back to 0, must
        // show the new unfollowed state. Pressing it again follows quiet on the server.
        press(row(rows, 0).findViewById(R.id.follow), "关注");
        bind(rows, h, 1);
        Button follow = bind(rows, h, 0).itemView.findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());
        press(follow, "已关注");
        assertTrue(follows(me, quiet));

        // newest fan first: fan (not followed back), then quiet
        rows = list(open(MyFansActivity.class, null), R.id.recyclerview, 2);
        h = bind(rows, null, 1);
        // quiet, on row 1, is followed by me. Reusing that holder for fan must drop its selected
        // state.
        assertEquals("已关注", text(h.itemView, R.id.follow));
        follow = bind(rows, h, 0).itemView.findViewById(R.id.follow);
        assertTrue(!follow.isSelected() && "关注".contentEquals(follow.getText()));
    }

    /** From now on the app's requests wait until the gate opens (10 s at most); answers the list of their URLs. */
    private static List<String> watch(CountDownLatch gate) {
        // The list is synchronized because the interceptor adds to it from the threads that run
        // requests while the test reads its size.
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        OkHttpClient app = OkHttpUtils.getInstance().getOkHttpClient();
        // The app's client is rebuilt with one more interceptor and installed in place of the old
        // one, so only requests made after this call are recorded and held.
        OkHttpUtils.initClient(app.newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            try {
                // A latch at zero never blocks, which makes this a plain URL recorder. If the gate
                // stays closed, await times out after 10 s and the request goes on anyway.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interception may only throw IOException, so an interrupt is wrapped in one.
                throw new java.io.IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        return urls;
    }

    /** Pulls the list's refresh layout up at its end (load more) or down at its top (refresh). */
    private static void pull(RecyclerView list, boolean more) {
        // Scrolls to the last row for more or to the first for refresh. An empty list uses
        // position 0 in both cases.
        list.scrollToPosition(more ? Math.max(0, count(list) - 1) : 0);
        laidOut(() -> !list.canScrollVertically(more ? 1 : -1));
        // The drag runs on the list's parent, the refresh layout. Its coordinates are swapped
        // between the two cases to pull in opposite directions.
        drag((View) list.getParent(), more ? 400 : 50, more ? 50 : 400);
    }

    /** pull, then waits for the answers and checks that the spinner has stopped. */
    private static void pulled(RecyclerView list, boolean more) {
        pull(list, more);
        answered();
        // No visible ProgressBar under the refresh layout means the spinner stopped, whether the
        // request succeeded or failed.
        assertFalse(find((View) list.getParent(), v -> v instanceof ProgressBar && v.getVisibility() == View.VISIBLE) != null);
    }

    /** The list of the screen opened while the app's requests wait; the pull is made before the first answer. */
    private static RecyclerView pulledBeforeTheFirstAnswer(Class<? extends Activity> screen, boolean more) {
        // With the gate closed, the first load hangs, so the pull happens while that load is
        // pending. Opening the gate then lets both finish.
        CountDownLatch gate = new CountDownLatch(1);
        watch(gate);
        RecyclerView list = open(screen, null).findViewById(R.id.recyclerview);
        pull(list, more);
        gate.countDown();
        answered();
        return list;
    }

    /** The nickname the stand-in gives a user registered with this phone. */
    private static String nickname(String phone) {
        // The part after the first seven characters is kept: an 11-digit phone 13800000001 gives
        // 用户0001.
        return "用户" + phone.substring(7);
    }

    /** Registers a user who follows me (fan) and/or whom I follow; answers the phone. */
    private static String fanAndFollowed(String me, boolean fan, boolean followed) {
        String phone = freshPhone();
        String other = "" + register(phone);
        // fan makes the new user follow me and followed makes me follow them; either flag, or
        // both, can be set.
        if (fan) api("api/courses/doAll?do=addFollow", "userId", other, "teacherId", me);
        if (followed) api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", other);
        return phone;
    }

    /** Fans or follows of me (11, the first one registered first): a pull before the first answer, pages of 10,
     * failed pulls, the last page and a refresh that brings a new one first. */
    private static void pagesOn(Class<? extends Activity> screen, String me, String oldest) {
        // fans decides which single relation the last extra user gets, so it appears only on the
        // screen under test.
        boolean fans = screen == MyFansActivity.class;
        // A refresh made before the first answer must still end with the first page of 10.
        RecyclerView list = pulledBeforeTheFirstAnswer(screen, false);
        waitFor(() -> count(list) == 10);
        row(list, 0);
        // A load-more made before the first answer must still give both pages: 10 rows plus 1.
        RecyclerView both = pulledBeforeTheFirstAnswer(screen, true);
        waitFor(() -> count(both) == 11);

        // A zero latch only records URLs, used later to count requests.
        List<String> asked = watch(new CountDownLatch(0));
        RecyclerView rows = open(screen, null).findViewById(R.id.recyclerview);
        waitFor(() -> count(rows) == 10);
        offline(); // failed pulls stop their spinners, and the page that failed is asked again
        pulled(rows, false);
        pulled(rows, true);
        online();
        // Back online, load-more fetches the second page, the one row left.
        pulled(rows, true);
        rows.scrollToPosition(10);
        // Row 10, the eleventh, holds the oldest user, since the lists run newest first.
        assertEquals(nickname(oldest), text(row(rows, 10), R.id.title));
        int sent = asked.size();
        pulled(rows, true); // that page of one was the last: nothing more is asked
        assertEquals(sent, asked.size());

        String newest = fanAndFollowed(me, fans, !fans);
        pulled(rows, false);
        // A refresh reloads page 1 with the newest user first.
        assertEquals(nickname(newest), text(row(rows, 0), R.id.title));
    }

    @Test
    public void followsAndFansPageOnStopAtTheLastPageAndSurviveEarlyPullsAndFailures() {
        String me = "" + newUser();
        // The oldest of the eleven both follows me and is followed by me, so it sits last on both
        // screens.
        String oldest = fanAndFollowed(me, true, true);
        for (int i = 0; i < 10; i++) {
            fanAndFollowed(me, true, true);
        }
        pagesOn(MyFansActivity.class, me, oldest);
        pagesOn(MyFollowActivity.class, me, oldest);
    }

    /** Logs in a fresh user with one published (so under review) video; answers its VideoId. */
    private static String userWithVideo() {
        String me = "" + newUser();
        // The video is uploaded, then listed by createId. The regex takes the first VideoId made
        // of V and digits.
        api("api/getShortVideo", "userId", me, "Title", "我的作品", "PlayUrl", "media/mine.mp4");
        Matcher m = Pattern.compile("\"VideoId\":\"(V\\d+)\"").matcher(api("api/findMyVideos", "createId", me));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void myVideosShowTheirStatusAndDelete() {
        userWithVideo();
        MyVideoActivity page = open(MyVideoActivity.class, null);
        View row = list(page, R.id.recyclerview, 1).getChildAt(0);
        assertEquals("我的作品", text(row, R.id.text_title));
        // A new upload shows the checking status text.
        assertEquals("视频审核中", text(row, R.id.text_status));
        // Clicking the row asks to delete it. After the confirm, the list must drop to 0 rows.
        row.performClick();
        neutral();
        toast("删除成功");
        list(page, R.id.recyclerview, 0);

        // another page appended: rows inserted at the end
        MyVideoListAdapter adapter = (MyVideoListAdapter) ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter();
        // notices records each adapter change as text, one entry per notification.
        StringBuilder told = notices(adapter);
        VideoBean more = new Gson().<TResultBean<VideoBean>>fromJson(api("api/findMyVideos", "createId", "1"),
                new TypeToken<TResultBean<VideoBean>>() {
                }.getType()).result.get(0);
        // The list is empty after the delete. Adding one item inserts at 0 with a count of 1, and
        // adding two more inserts at 1 with a count of 2, matching the recorded text.
        adapter.addData(Arrays.asList(more));
        adapter.addData(Arrays.asList(more, more));
        assertEquals("inserted 0+1|inserted 1+2|", told.toString());
    }

    @Test
    public void reusedMyVideoRowsShowTheirOwnStatus() {
        logIn(1);
        RecyclerView rows = open(MyVideoActivity.class, null).findViewById(R.id.recyclerview);
        waitFor(() -> count(rows) > 0);
        List<VideoBean> videos = ((MyVideoListAdapter) rows.getAdapter()).getDatas();
        RecyclerView.ViewHolder h = null;
        // The sequence puts each status after each other status, so one reused holder goes through
        // every change.
        for (String status : new String[]{"abnormal", "checking", "normal", "abnormal", "normal", "checking"}) {
            int i = 0;
            // Takes the first video of user 1 with that status, so the seed must hold at least one
            // of each.
            while (!videos.get(i).Status.equals(status)) {
                i++;
            }
            View row = (h = bind(rows, h, i)).itemView;
            // Only normal videos give the status text a background. Only abnormal ones show the
            // message text, and the others show an empty message.
            assertEquals(status, status.equals("normal"), row.findViewById(R.id.text_status).getBackground() != null);
            assertEquals(status, status.equals("abnormal") ? "视频涉及版权问题" : "", text(row, R.id.text_message));
        }
    }

    @Test
    public void myVideosPageOnStopAtTheLastPageAndRefreshFromTheFirstAfterADelete() {
        int me = newUser();
        // Twelve videos make a page of 10 and a page of 2. The rows are expected in the returned
        // order, mine.get(i) at row i.
        List<String> mine = videos(me, 12);
        RecyclerView early = pulledBeforeTheFirstAnswer(MyVideoActivity.class, false);
        waitFor(() -> count(early) == 10);
        row(early, 0);

        List<String> asked = watch(new CountDownLatch(0));
        RecyclerView list = open(MyVideoActivity.class, null).findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 10);
        offline();
        pulled(list, true);
        // A failed load-more shows the request-failed toast.
        assertEquals("请求失败", toast());
        online();
        pulled(list, true);
        list.scrollToPosition(11);
        // The title is 测试视频 followed by the VideoId without its first character.
        assertEquals("测试视频" + mine.get(11).substring(1), text(row(list, 11), R.id.text_title));
        int sent = asked.size();
        pulled(list, true); // that page of two was the last: nothing more is asked
        assertEquals(sent, asked.size());

        // a delete on page 2 shows page 1 again, with the newest video first
        api("api/getShortVideo", "userId", "" + me, "Title", "新作品", "PlayUrl", "media/new.mp4");
        row(list, 11).performClick();
        neutral();
        toast("删除成功");
        answered();
        assertEquals(10, count(list));
        assertEquals("新作品", text(row(list, 0), R.id.text_title));

        // a refresh shows what changed on the server
        api("api/myVideoEdit", "userId", "" + me, "VideoId", mine.get(0), "Title", "改过的标题");
        pulled(list, false);
        assertEquals("改过的标题", text(row(list, 1), R.id.text_title));
    }

    @Test
    public void messagesTabsShowWhatOthersDidOnMyVideo() {
        String video = userWithVideo();
        String other = "" + register(freshPhone());
        // Another user comments on, collects and likes the video, one message for each of the
        // first three tabs. The fourth tab holds the welcome message.
        api("api/commentVideo", "userId", other, "videoId", video, "content", "拍得真好");
        api("api/likeVideo", "userId", other, "videoId", video);
        api("api/collectVideo", "userId", other, "videoId", video);
        MyMessageActivity page = open(MyMessageActivity.class, null);
        String[] expected = {"拍得真好", "收藏了你的视频《我的作品》", "赞了你的视频《我的作品》", "欢迎加入！完善资料后更容易获得关注。"};
        String[] layout = {"评论了你的视频", "收藏了你的视频", "赞了你的视频", ""};
        for (int tab = 0; tab < 4; tab++) {
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            waitFor(() -> true);
            Fragment shown = null;
            // The last fragment with a true visible hint is taken as the tab now showing.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                shown = f.getUserVisibleHint() ? f : shown;
            }
            RecyclerView rows = shown.getView().findViewById(R.id.recyclerview);
            waitFor(() -> rows.getChildCount() > 0);
            assertEquals(expected[tab], text(rows.getChildAt(0), R.id.contentTxt));

            // a row reused for a message with no sender and no text, then for the first again
            MessageAdapter adapter = (MessageAdapter) rows.getAdapter();
            // A blank message of the same item type is appended and bound into a holder that first
            // showed row 0. It must show only the layout's own text, and rebinding to row 0 must
            // make the name visible again.
            MessageBean blank = new MessageBean();
            blank.setItemType(adapter.getData().get(0).getItemType());
            adapter.getData().add(blank);
            adapter.notifyItemInserted(adapter.getData().size() - 1);
            RecyclerView.ViewHolder h = bind(rows, bind(rows, null, 0), adapter.getData().size() - 1);
            assertEquals(layout[tab], text(h.itemView, R.id.contentTxt));
            assertEquals(View.VISIBLE, bind(rows, h, 0).itemView.findViewById(R.id.nameTxt).getVisibility());
        }
    }

    @Test
    public void studyListShowsProgressAndOpensTheCourse() {
        String me = "" + newUser();
        // One recorded task of course 1, which has 3 lessons, reads as 33% studied.
        api("api/courses/doAll?do=recordCourseTaskId", "userId", me, "courseId", "1", "courseTaskId", "111");
        MyStudyActivity page = open(MyStudyActivity.class, null);
        View row = list(page, R.id.studyView, 1).getChildAt(0);
        assertEquals("PS入门：从零开始", text(row, R.id.nameTxt));
        assertEquals("共有3节课时", text(row, R.id.studyNumTxt));
        assertEquals("已学习33%", text(row, R.id.studyProgressTxt));
        row.performClick();
        Intent next = next(CourseDetailActivity.class);
        assertEquals(1, ((CourseBean) next.getSerializableExtra("itemClickGoods")).courseId);
    }

    private static String me() {
        // The logged-in user's id as a string, the form the API calls take.
        return MyApplication.getInstance().getLoginUserId();
    }

    private static UserInfoBean.ResultBean profile(String userId) {
        // Reads the profile from the server, both to fill the editor's extra and to check what the
        // editor saved.
        return new Gson().fromJson(api("api/courses/doAll?do=userInfo", "userId", userId),
                UserInfoBean.class).getResult();
    }

    /** The editor as the 我的 tab opens it, for a fresh user. */
    private static MineActivity open() {
        newUser();
        // The editor gets the server profile in its user extra.
        return open(MineActivity.class, new Intent().putExtra("user", profile(me())));
    }

    @Test
    public void checksTheNicknameThenSavesEveryFieldSetWithThePickers() throws Exception {
        MineActivity mine = open();
        View page = mine.getWindow().getDecorView();
        assertEquals("保密", text(page, R.id.sexTxt));
        EditText nicknameEdit = mine.findViewById(R.id.nickNameEdit);
        // An empty nickname is refused in the app. 王老师 is refused by the server as already taken.
        nicknameEdit.setText("");
        mine.findViewById(R.id.base_right_txt).performClick();
        assertEquals("请输入用户昵称", toast());
        nicknameEdit.setText("王老师");
        mine.findViewById(R.id.base_right_txt).performClick();
        toast("该昵称已被使用，请修改别的昵称");
        nicknameEdit.setText("一二三四五六七八九十一二三四五六七八九十多出来的");
        // The 24-character text is cut to 20 by the field.
        assertEquals(20, nicknameEdit.length());
        // The nickname is unique per user, so the save cannot hit a taken name.
        String nickname = "昵称" + me();
        nicknameEdit.setText(nickname);
        mine.findViewById(R.id.sexLayout).performClick();
        pick(0);
        mine.findViewById(R.id.birthLayout).performClick();
        pick(1995, 6, 15);
        mine.findViewById(R.id.bookLayout).performClick();
        pick(3);
        // showJob with an empty list is called directly, and pick() closes that picker. The dialog
        // shown then is noted, so the wait can tell when the job row opens a new one.
        mine.showJob(new ArrayList<>()); // the picker a refused job request opens
        pick();
        Dialog before = ShadowDialog.getLatestDialog();
        mine.findViewById(R.id.jobLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        pick(3);
        mine.findViewById(R.id.cityLayout).performClick();
        pick(4, 1);
        type(mine, R.id.signatureTxt, "喜欢拍照");
        // The picked date is shown as year-month-day with two-digit month and day.
        assertEquals("1995-06-15", text(page, R.id.birthTxt));

        mine.findViewById(R.id.base_right_txt).performClick();
        waitFor(mine::isFinishing);
        assertEquals("保存成功", toast());
        UserInfoBean.ResultBean saved = profile(me());
        // One joined string compares all seven saved fields, so a failure shows which field
        // differs.
        assertEquals(nickname + "|male|1995-06-15|本科|摄影师|广东省深圳市|喜欢拍照", saved.getNickname() + "|"
                + saved.getGender() + "|" + saved.getBirthday() + "|" + saved.getEducation() + "|" + saved.getJob()
                + "|" + saved.getCity() + "|" + saved.getSignature());
    }

    @Test
    public void changesTheAvatarThroughThePickerAndUpload() throws Exception {
        MineActivity mine = open();
        // Without mounted storage, tapping the avatar only shows the permission toast.
        storage(Environment.MEDIA_REMOVED);
        mine.findViewById(R.id.userImg).performClick();
        assertEquals("没有获取到手机存储权限，请设置相应权限", toast());
        storage(Environment.MEDIA_MOUNTED);
        click(mine, R.id.userImg);
        // A four-byte file starting with the PNG signature is returned as the picked image.
        pickFile(mine, "picked.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The upload is done once the login user has an avatar URL. It must lie under the server's
        // uploads path and match the small avatar the server stores.
        waitFor(() -> MyApplication.getInstance().getLoginUser().getMediumAvatar() != null);
        String avatar = MyApplication.getInstance().getLoginUser().getMediumAvatar();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "uploads/"));
        assertEquals(avatar, profile(me()).getSmallAvatar());
    }

    private static void send(MyOpinionActivity page, String content, String contact, String answer) {
        type(page, R.id.suggestEdit, content);
        type(page, R.id.contractEdit, contact);
        page.findViewById(R.id.submitBtn).performClick();
        toast(answer);
    }

    @Test
    public void checksTheFieldsAndTheServersCodesThenSendsFeedback() {
        // User 999999 is not known to the server, so the third send gets the server's
        // not-logged-in answer.
        logIn(999999);
        MyOpinionActivity page = open(MyOpinionActivity.class, null);
        EditText content = page.findViewById(R.id.suggestEdit);
        // 120 characters are typed, and the field keeps 100.
        content.setText(new String(new char[120]).replace('\0', '字'));
        assertEquals(100, content.length());
        assertEquals("0/100", text(page, R.id.numTxt));
        // Empty content and an empty contact are each refused before sending.
        send(page, "", "13800000001", "请输入意见内容");
        send(page, "很好用", "", "请输入联系方式");
        send(page, "很好用", "13800000001", "您暂未登录，请登录后尝试此操作");
        logIn(1);
        // Once user 1 is logged in, a contact of ?? is refused for its format.
        send(page, "很好用", "??", "联系方式格式错误");
        // A valid send shows success and closes the screen.
        send(page, "希望增加夜间模式", "13800000001", "反馈成功");
        waitFor(page::isFinishing);
    }

    private static void redeem(MyCouponActivity page, String code, String expected) {
        type(page, R.id.ticketCodeEdit, code);
        page.findViewById(R.id.exchangeBtn).performClick();
        toast(expected);
    }

    @Test
    public void listsCouponsRedeemsACodeAndOpensTheRules() {
        int user = newUser();
        // As the checks show, the first coupon has a minimum of 100 and shows as redeemed, and the
        // second has no minimum and shows as expired. The third, given to user 0, is left to be
        // redeemed by its code.
        TestCourses.coupon(server, user, "20", "100", false, false);
        TestCourses.coupon(server, user, "5", null, true, false);
        int free = TestCourses.coupon(server, 0, "30", null, false, false);
        MyCouponActivity page = open(MyCouponActivity.class, null);
        RecyclerView list = rows((RecyclerView) page.findViewById(R.id.ticketView), 2);
        assertEquals("满100元减20元", text(list.getChildAt(0), R.id.xianZhiTxt));
        assertEquals("已兑换", text(list.getChildAt(0), R.id.useTxt));
        assertTrue(text(list.getChildAt(0), R.id.useDateTxt).matches(DATES));
        assertEquals("立减5元", text(list.getChildAt(1), R.id.xianZhiTxt));
        assertEquals("已过期", text(list.getChildAt(1), R.id.useTxt));

        // The code is T followed by the coupon id, and the redeemed coupon appears as a third row.
        redeem(page, "T" + free, "兑换成功");
        rows(list, 3);
        assertEquals("立减30元", text(list.getChildAt(2), R.id.xianZhiTxt));
        // The shown date text doubles as the assertion message, so a failure prints it.
        assertTrue(text(list.getChildAt(2), R.id.useDateTxt), text(list.getChildAt(2), R.id.useDateTxt).matches(DATES));

        page.findViewById(R.id.base_right_txt).performClick();
        next(TicketHelpActivity.class);
    }

    @Test
    public void eachRedeemAnswerShowsItsText() {
        int mine = TestCourses.coupon(server, newUser(), "10", null, false, false);
        MyCouponActivity page = open(MyCouponActivity.class, null);
        page.findViewById(R.id.exchangeBtn).performClick();
        // An empty code is refused before any request.
        assertEquals("请输入优惠码", toast());
        // Each code gets its own server answer: the user's own redeemed coupon, a used code, a
        // failed one, a badly formed one, an unknown one, and last an unknown user.
        redeem(page, "T" + mine, "该优惠码已兑换");
        redeem(page, "TAKEN15", "优惠码已被使用");
        redeem(page, "LATE8", "兑换失败");
        redeem(page, "a!", "优惠码不正确");
        redeem(page, "NOSUCH99", "优惠码不存在");
        logIn(999999);
        redeem(page, "NEW10", "您暂未登录，请登录后尝试此操作");
    }

    /** A fresh user, logged in, with a pending order for the seed course 3 (插画基础, 199). */
    private static void userWithPendingOrder() {
        // A reply with code 0 means the server created the order.
        assertTrue(api("api/courses/doAll?do=createOrder", "userId", "" + newUser(), "courseSetId", "3").contains("\"code\":0"));
    }

    /**
     * Finds the tab fragment of that class that has a view and answers its payView list, or null
     * while that tab has no view.
     */
    private static RecyclerView list(MyOrderActivity page, Class<? extends Fragment> tab) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.payView);
            }
        }
        return null;
    }

    private static int rows(MyOrderActivity page, Class<? extends Fragment> tab) {
        RecyclerView list = list(page, tab);
        // -1 marks a tab not ready, so waits for a count of 0 cannot pass before the tab has
        // loaded.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static MyOrderActivity openOrders() {
        MyOrderActivity page = open(MyOrderActivity.class, null);
        // Waits until the pending tab shows the one order.
        waitFor(() -> rows(page, NoPayFragment.class) == 1);
        return page;
    }

    @Test
    public void pendingOrderShowsItsDetailAndPaysUnpaidThenPaid() {
        userWithPendingOrder();
        MyOrderActivity page = openOrders();
        RecyclerView list = list(page, NoPayFragment.class);
        assertEquals("插画基础", text(list.getChildAt(0), R.id.orderNameTxt));

        list.getChildAt(0).performClick();
        View shown = openNext(OrderDetailActivity.class).getWindow().getDecorView();
        waitFor(() -> "插画基础".equals(text(shown, R.id.orderNameTxt)));
        // The course price is shown with two decimals.
        assertEquals("199.00", text(shown, R.id.payMoneyTxt));

        list.getChildAt(0).findViewById(R.id.payNowTxt).performClick();
        CourseOrderActivity order = openNext(CourseOrderActivity.class);
        // server.paid is false at first: paying ends unfinished and the order stays pending.
        order.findViewById(R.id.payNowTxt).performClick();
        toast("支付未完成，订单仍待支付");
        assertEquals("待支付", text(order, R.id.text_status));

        // With server.paid set, the same button ends with the order paid.
        server.paid = true;
        order.findViewById(R.id.payNowTxt).performClick();
        waitFor(() -> "已支付".equals(text(order, R.id.text_status)));
        // A new orders screen shows the order on the paid tab and none left on the pending tab.
        MyOrderActivity again = open(MyOrderActivity.class, null);
        ((TabLayout) again.findViewById(R.id.tb_layout)).getTabAt(1).select();
        waitFor(() -> rows(again, PayedFragment.class) == 1 && rows(again, NoPayFragment.class) == 0);
    }

    @Test
    public void closesAPendingOrderThenDeletesItFromTheClosedTab() {
        userWithPendingOrder();
        MyOrderActivity page = openOrders();
        // On the pending tab, the delete button closes the order once the confirm is chosen.
        list(page, NoPayFragment.class).getChildAt(0).findViewById(R.id.deleteOrderTxt).performClick();
        choose("确定");
        assertEquals("关闭了插画基础", toast());
        waitFor(() -> rows(page, NoPayFragment.class) == 0);

        ((TabLayout) page.findViewById(R.id.tb_layout)).getTabAt(2).select();
        // The closed order shows on tab 2, where the same button deletes it after another confirm.
        waitFor(() -> rows(page, FailedFragment.class) == 1);
        list(page, FailedFragment.class).getChildAt(0).findViewById(R.id.deleteOrderTxt).performClick();
        choose("确定");
        assertEquals("删除了插画基础", toast());
        waitFor(() -> rows(page, FailedFragment.class) == 0);
    }

    /** Saves lessons to the offline list as CourseDownloadActivity does. */
    private static void save(String... lessons) {
        // Each title gives a URL under the server's media path, named after the title.
        for (String lesson : lessons) {
            LocalCourse c = new LocalCourse();
            c.setTitle(lesson);
            c.setVideoUrl(server.baseUrl() + "media/" + lesson + ".mp4");
            insert(c);
        }
    }

    private static void lesson(String title, String url) {
        LocalCourse c = new LocalCourse();
        c.setTitle(title);
        c.setVideoUrl(url);
        insert(c);
    }

    /** Robolectric starts no service on bindService: this hands the downloader's own service to it, as Android does. */
    private static void runDownloadService() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
    }

    @Test
    public void downloadsSavedLessonsMarksThemDoneAndDeletesSelected() throws Exception {
        logIn(1);
        storage(Environment.MEDIA_MOUNTED);
        runDownloadService();
        // Port 0 picks a free port, with a backlog of 5. The timeout makes accept give up after 10
        // s instead of hanging.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()); // takes a request, answers none
        silent.setSoTimeout(10000);
        save("lesson111", "lesson112");
        lesson("gone", server.baseUrl() + "uploads/lesson113.mp4"); // no such file: it never loads
        // The slow lesson's request connects but never gets an answer, so its download stays in
        // progress.
        lesson("slow", "http://127.0.0.1:" + silent.getLocalPort() + "/lesson114.mp4");
        MyOutLineActivity page = open(MyOutLineActivity.class, null);
        ListView list = page.findViewById(R.id.courseView);
        // Four saved lessons give four rows.
        assertEquals(4, list.getAdapter().getCount());
        BaseAdapter rows = (BaseAdapter) list.getAdapter();
        rows.getView(2, list.getChildAt(0), list); // lesson111's row reused for the missing lesson while it loads
        // the downloader hands its results to the main thread with a short delay: let the looper's clock run
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The two lessons served by the server must reach status 1 in the database.
            return stored(LocalCourse.class).get(0).getStatus() == 1 && stored(LocalCourse.class).get(1).getStatus() == 1;
        });
        // The reused row, now bound to the missing lesson, must not show lesson111's progress.
        assertEquals("", text(list.getChildAt(0), R.id.studyProgressTxt));
        // Row 0 is bound to lesson111 again. Its saved file must be non-empty and named after the
        // last segment of the URL.
        rows.getView(0, list.getChildAt(0), list);
        File file = new File(stored(LocalCourse.class).get(0).getLocalUrl());
        assertTrue(file.getPath(), file.isFile() && file.length() > 0);
        assertEquals("lesson111.mp4", file.getName());

        // Accepting the slow request shows that it was sent. Rebinding its row during ten 100 ms
        // rounds must not start a second download, which would show the same-download toast.
        try (Socket request = silent.accept()) {
            ShadowToast.reset();
            rows.getView(3, list.getChildAt(3), list); // the slow lesson's row bound again: its download goes on
            int[] waits = {0};
            waitFor(() -> {
                idleFor(100);
                return ++waits[0] == 10;
            });
            assertFalse(ShadowToast.showedToast("已存在相同下载，等会进入查看"));
        }
        silent.close();
        list.getChildAt(0).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        // Edit mode, select all, delete and the confirm empty both the list and the database.
        page.findViewById(R.id.base_right_txt).performClick();
        assertEquals("取消", text(page, R.id.base_right_txt));
        page.findViewById(R.id.selAllBtn).performClick();
        page.findViewById(R.id.delBtn).performClick();
        neutral();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(stored(LocalCourse.class).isEmpty());
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedForAgain() {
        // The screen asks for storage on open. Answering read granted and write denied must not
        // make it ask again, so the last request stays the same object.
        MyOutLineActivity page = open(MyOutLineActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(page).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(page).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, with grant codes in the same order as the requested
        // permissions.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(page).getLastRequestedPermission());
    }

    @Test
    public void wifiOnlySettingAndMissingStorageStopTheDownload() {
        logIn(1);
        save("lesson211");
        // The in-memory config is set to WIFI-only download, and opening the offline list refuses
        // the download with a toast.
        MyApplication.getInstance().getConfig().isWifiDownload = 1;
        open(MyOutLineActivity.class, null);
        assertEquals("WIFI才可下载", toast());

        MyApplication.getInstance().getConfig().isWifiDownload = 0;
        // With downloads allowed but storage removed, the permission toast shows and the lesson
        // keeps status 0.
        storage(Environment.MEDIA_REMOVED);
        open(MyOutLineActivity.class, null);
        assertEquals("没有获取到手机存储权限，请设置相应权限", toast());
        assertEquals(0, stored(LocalCourse.class).get(0).getStatus());
    }
}
