/*
 * Exercises the course screens in Robolectric: the free-course list, a course's detail tabs, the
 * lesson player and the offline download picker, each against courses seeded on the test server
 * with TestCourses. Each test opens a screen, clicks through it, then checks labels, toasts, the
 * next started Intent and what the server or local database now holds. The helpers inherited from
 * CourseTestBase (newUser, openDetail, waitFor, next, toast, api, offline/online and the like)
 * carry the shared state between steps: the logged-in user, the pending started activities and the
 * toasts shown. Several tests end by clearing the user to check that the same button then leads to
 * the login screen instead.
 */
package com.ralvador.xz.main.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.TestCourses;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.CourseOrderActivity;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MyOutLineActivity;
import com.ralvador.xz.main.adapter.CourseListAdapter;
import com.ralvador.xz.main.adapter.MyExtendableListViewAdapter;
import com.ralvador.xz.main.bean.CategoryBean;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.CourseDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Courses: the list of free courses, a course's detail, its player and its offline download. */
public class CourseTest extends CourseTestBase {

    /** The 评价 tab, once it shows that many reviews. */
    private static View reviewsTab(CourseDetailActivity a, int count) {
        ((ViewPager) a.findViewById(R.id.vp_tab_pager)).setCurrentItem(2);
        // Both conditions are needed: the header may not exist yet, and once it does it can still
        // show an older count, so the page is only accepted once it reads the expected number,
        // e.g. 全部评价（2） after two reviews.
        waitFor(() -> a.findViewById(R.id.comment_number) != null
                && text(a, R.id.comment_number).equals("全部评价（" + count + "）"));
        View tab = a.findViewById(R.id.comment_number);
        // Climbs from the header to the pager's direct child so later lookups search only that
        // page; this relies on the header sitting somewhere under the ViewPager.
        while (!(tab.getParent() instanceof ViewPager)) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    @Test
    public void showsIntroCatalogueAndReviews() {
        newUser();
        // The price 199 shows up below as ￥199.00, while a price of 0 turns into 免费.
        int paid = TestCourses.course(server, 3, 199);
        CourseDetailActivity a = openDetail(paid);
        assertEquals("测试课程" + paid, text(a, R.id.title));
        assertEquals("￥199.00", text(a, R.id.priceTxt));
        assertEquals("李老师 0人学习", text(a, R.id.teacher_name) + " " + text(a, R.id.learn_num));
        assertEquals("本课程共有3节", text(a, R.id.chapter_num));
        // The three lessons counted by chapter_num fall into two chapter groups in the catalogue
        // list.
        assertEquals(2, ((ExpandableListView) a.findViewById(R.id.expend_list)).getExpandableListAdapter().getGroupCount());
        View reviews = reviewsTab(a, 0);
        // With no reviews the list part shows, but the write-a-review entry stays hidden for a
        // user who has not started the course.
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.all_comment).getVisibility());
        assertEquals(View.GONE, reviews.findViewById(R.id.my_comment).getVisibility());

        assertEquals("免费", text(openDetail(TestCourses.course(server, 3, 0)), R.id.priceTxt));
        logIn(1); // seed user 1 bought course 2
        assertEquals("已购买", text(openDetail(2), R.id.priceTxt));
        // An unpublished course gets no detail data, so the screen reports the generic fetch error
        // instead of rendering.
        open(CourseDetailActivity.class, detailIntent(5)); // seed course 5 is not published
        toast("获取数据异常");
    }

    @Test
    public void collectsAndFollows() {
        int me = newUser();
        int course = TestCourses.course(server, 3, 0);
        CourseDetailActivity a = openDetail(course);
        View collect = a.findViewById(R.id.collect);
        collect.performClick();
        // Each click waits for the server round trip before the label flips, so the next click
        // sees the new state.
        waitFor(() -> text(a, R.id.collect).equals("取消"));
        collect.performClick();
        waitFor(() -> text(a, R.id.collect).equals("收藏"));
        a.findViewById(R.id.follow).performClick();
        waitFor(() -> text(a, R.id.follow).equals("已关注"));
        a.findViewById(R.id.follow).performClick();
        waitFor(() -> text(a, R.id.follow).equals("关注"));

        // The server now holds a collect the screen does not know of; the click must leave the
        // label at 收藏 and report the failure rather than guess.
        api("api/courses/collect?courseSetId=" + course + "&userId=" + me); // collected elsewhere meanwhile
        collect.performClick();
        toast("取消收藏失败");
        assertEquals("收藏", text(a, R.id.collect));

        // Once logged out, collecting needs a user, so the click goes to login instead of calling
        // the server.
        MyApplication.getInstance().clearUser();
        collect.performClick();
        next(LoginMainActivity.class);
    }

    @Test
    public void startsLearningAFreeCourseAndSendsAPaidOneToTheOrder() {
        int me = newUser();
        int free = TestCourses.course(server, 3, 0);
        CourseDetailActivity a = openDetail(free);
        a.findViewById(R.id.start).performClick();
        // 开始学习 on a free course opens the player on the first lesson, 课时1-1, passed as the
        // itemClickGoods extra.
        assertEquals("课时1-1", ((CategoryBean) next(CoursePlayActivity.class).getSerializableExtra("itemClickGoods")).title);
        // Starting a free course is recorded on the server, so it appears in the user's learning
        // list.
        waitFor(() -> api("api/findMylearns?userId=" + me).contains("测试课程" + free));

        int paid = TestCourses.course(server, 3, 199);
        a = openDetail(paid);
        a.findViewById(R.id.start).performClick();
        Intent order = next(CourseOrderActivity.class);
        assertEquals("测试课程" + paid, ((CourseDetailBean.DataBean) order.getSerializableExtra("courseBean")).getTitle());
        ExpandableListView lessons = a.findViewById(R.id.expend_list);
        // Child 1 of the first chapter is a paid lesson: tapping it for an unbought course goes to
        // the order screen, while child 0 is free and plays.
        tapLesson(lessons, 0, 1); // paid
        next(CourseOrderActivity.class);
        tapLesson(lessons, 0, 0); // free
        Intent lesson = next(CoursePlayActivity.class);
        // Only 开始学习 records a course as learned; previewing its free lesson does not.
        assertFalse(api("api/findMylearns?userId=" + me).contains("测试课程" + paid));
        CoursePlayActivity p = open(CoursePlayActivity.class, lesson);
        tapLesson(p.findViewById(R.id.expend_list), 0, 1); // paid, not bought: nothing to play
        assertEquals("", PlayParameter.PLAY_PARAM_URL);

        MyApplication.getInstance().clearUser();
        a.findViewById(R.id.start).performClick();
        next(LoginMainActivity.class);
    }

    @Test
    public void sharesAndReportsTheCourse() {
        newUser();
        int course = TestCourses.course(server, 3, 0);
        CourseDetailActivity a = openDetail(course);
        a.findViewById(R.id.rightIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option2).performClick();
        assertTrue(nextShare().getStringExtra(Intent.EXTRA_TEXT).endsWith("courseH5Show/" + course));

        a.findViewById(R.id.rightIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option1).performClick();
        Intent report = next(JuBaoActivity.class);
        // Joining both extras with a slash lets one assertion check the course id and the creator
        // id together.
        assertEquals(course + "/3", report.getStringExtra("courseId") + "/" + report.getStringExtra("createId"));
        // sending the report: JuBaoActivityTest
    }

    @Test
    public void writesAReviewFromTheReviewsTab() {
        int course = TestCourses.course(server, 3, 0);
        // Another user enrols and reviews at 3 stars; the user created last is only enrolled, so
        // the write-a-review entry is shown and enabled for them.
        String ids = "&courseId=" + course + "&courseSetId=" + course + "&userId=";
        int other = register(freshPhone());
        api("api/courses/doAll?do=startStudy" + ids + other);
        api("api/courses/addComment?rating=3.0&content=ok" + ids + other);
        api("api/courses/doAll?do=startStudy" + ids + newUser());

        CourseDetailActivity a = openDetail(course);
        reviewsTab(a, 1).findViewById(R.id.my_comment).performClick();
        Intent write = next(CourseCommentActivity.class);

        CourseCommentActivity c = open(CourseCommentActivity.class, write);
        c.findViewById(R.id.submitBtn).performClick();
        // Submitting with no text is refused before anything is sent.
        assertEquals("请输入评论内容", toast());
        ((RatingBar) c.findViewById(R.id.my_ratingBar)).setRating(2);
        type(c, R.id.suggestEdit, "讲得清楚");
        // The counter shows characters left out of 500: the four typed characters leave 496.
        assertEquals("496/500", text(c, R.id.numTxt));
        c.findViewById(R.id.submitBtn).performClick();
        waitFor(c::isFinishing);
        assertEquals("评论成功", toast());

        // The detail screen reloads its reviews on the comment screen's result even when it is
        // RESULT_CANCELED.
        shadowOf(a).receiveResult(write, Activity.RESULT_CANCELED, null);
        View reviews = reviewsTab(a, 2);
        StringBuilder shares = new StringBuilder(((TextView) reviews.findViewById(R.id.coreTxt)).getText());
        for (int bar : new int[]{R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4, R.id.progress5}) {
            shares.append(' ').append(((ProgressBar) reviews.findViewById(bar)).getProgress());
        }
        // Ratings 3 and 2 average 2.5; of the two reviews one is 2 stars and one 3, so bars 2 and
        // 3 read 50 and the rest 0.
        assertEquals("2.5 0 50 50 0 0", shares.toString()); // average, then % of 1 to 5 stars
        assertEquals("讲得清楚", text(a, R.id.my_comment_info_selected));
        // After this user's review is shown, the write-a-review entry is disabled.
        assertFalse(reviews.findViewById(R.id.my_comment).isEnabled());

        // a second review of the same course: the server refuses (code 2) and the screen stays
        CourseCommentActivity again = open(CourseCommentActivity.class, write);
        type(again, R.id.suggestEdit, "再评一次");
        again.findViewById(R.id.submitBtn).performClick();
        toast("您已评价过该课程");
        assertFalse(again.isFinishing());
    }

    @Test
    public void listsFreeCoursesTenAPageWithLoadMoreAndRefresh() {
        // Eleven new free courses plus those already seeded make 13 in all, so the first page
        // fills to 10 and the second brings 3.
        for (int i = 0; i < 11; i++) {
            TestCourses.course(server, 3, 0);
        }
        CourseListActivity a = open(CourseListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        assertEquals("免费课程", text(a, R.id.base_title));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 10);

        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        // An upward drag at the list's end asks for the next page, appending rows 10 to 12.
        drag(a.findViewById(R.id.refresh_view), 400, 50);
        waitFor(() -> count(list) == 13);
        list.scrollToPosition(12);
        row(list, 12);

        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        // A downward drag at the top refreshes and drops back to the first page of 10.
        drag(a.findViewById(R.id.refresh_view), 50, 400);
        waitFor(() -> count(list) == 10);

        row(list, 1).performClick();
        // After the refresh the second row is a seeded course, and tapping it hands that course to
        // the detail screen.
        assertEquals("摄影构图", ((CourseBean) next(CourseDetailActivity.class).getSerializableExtra("itemClickGoods")).title);
    }

    /** Courses as a list answer gives them: free, bought, then paid at 99. */
    private static List<CourseBean> page(String name) {
        List<CourseBean> page = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            CourseBean c = new CourseBean();
            c.title = name + i;
            c.isFree = i == 0 ? 1 : 0;
            c.isBuy = i == 1 ? 1 : 0;
            // Price and maxCoursePrice are set together: 0.00 for the free first course, 99.00 for
            // the other two.
            c.price = c.maxCoursePrice = i == 0 ? "0.00" : "99.00";
            page.add(c);
        }
        return page;
    }

    @Test
    public void courseListRowsShowTheirOwnPriceAndAnAppendedPage() {
        // A bare Activity hosts the adapter alone, with no network or list screen involved.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(list);
        CourseListAdapter adapter = new CourseListAdapter(new ArrayList<>(), a);
        list.setAdapter(adapter);
        adapter.addData(page("第一页"));
        rows(list, 3);
        // Scrolling rows in and out checks that recycled views are bound to their own course's
        // price and buy state.
        assertReusedRowsShowTheirOwn(list);
        StringBuilder inserted = notices(adapter);
        adapter.addData(page("第二页"));
        // The second page is announced as an insert at position 3 of 3 rows, after the first page,
        // not as a whole-list change.
        assertEquals("inserted 3+3|", inserted.toString()); // the list is told of the rows added after the first page
        list.scrollToPosition(5);
        // The last appended row, position 5, holds the third course of page two.
        assertEquals("第二页2", text(row(list, 5), R.id.text_title));
    }

    @Test
    public void listRecoversFromNetworkFailures() {
        for (int i = 0; i < 11; i++) {
            TestCourses.course(server, 3, 0);
        }
        // Starting offline makes the first load fail with the generic toast and an empty list.
        offline();
        CourseListActivity a = open(CourseListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        toast("获取数据异常");
        online();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        View refresh = a.findViewById(R.id.refresh_view);
        // After the failed first load, the downward refresh drag is what fills the first page.
        drag(refresh, 50, 400); // the first answer is a refresh's
        waitFor(() -> count(list) == 10);
        // Records adapter notices from here, so only those for page two are seen.
        StringBuilder told = notices(list.getAdapter());
        list.scrollToPosition(9);
        waitFor(() -> !list.canScrollVertically(1));
        dragAgainAfterAFailure(refresh, 400, 50); // the spinner stopped and page 2 is asked for again
        waitFor(() -> count(list) == 13);
        // The page that arrives after the failed try is announced once, as a whole-list change.
        assertEquals("all|", told.toString());
    }

    @Test
    public void detailCopesWithoutLessonsOrNetworkAndWhenRecreated() {
        newUser();
        // Runs once for a course whose chapters hold no lessons and once for a course without
        // chapters at all.
        for (boolean noChapters : new boolean[]{false, true}) {
            CourseDetailActivity a = openDetail(TestCourses.empty(server, 3, noChapters));
            a.findViewById(R.id.start).performClick(); // no first lesson: the chapters tab
            assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_tab_pager)).getCurrentItem());
            a.findViewById(R.id.rightIv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option2).performClick(); // nothing to share
        }

        int course = TestCourses.course(server, 3, 0);
        offline();
        open(CourseDetailActivity.class, detailIntent(course));
        toast("获取数据异常");
        online();
        // Only chapter requests fail here, so the detail data still loads and the screen renders
        // without its catalogue.
        offline("chapter");
        // Clears earlier toasts so toast() returns the one raised by this failure.
        ShadowToast.reset();
        CourseDetailActivity half = open(CourseDetailActivity.class, detailIntent(course)); // chapters fail
        waitFor(() -> half.findViewById(R.id.priceTxt) != null); // the page without them
        assertEquals("获取数据异常", toast());
        online();

        ActivityController<CourseDetailActivity> c = detail(course);
        ((ViewPager) c.get().findViewById(R.id.vp_tab_pager)).setCurrentItem(2);
        reviewsTab(c.get(), 0);
        // Recreating rebuilds the pager while the reviews tab is current; the title check below
        // shows the course id survives it.
        c.recreate(); // the tabs come back with their course
        CourseDetailActivity again = c.get();
        waitFor(() -> again.findViewById(R.id.title) != null);
        assertEquals("测试课程" + course, text(again, R.id.title));
        answered();
    }

    /** Opens the course's first lesson from its detail screen, as 开始学习 does. */
    private static CoursePlayActivity play(int course) {
        openDetail(course).findViewById(R.id.start).performClick();
        // The Intent that 开始学习 started is opened for real, giving a live player screen.
        return open(CoursePlayActivity.class, next(CoursePlayActivity.class));
    }

    @Test
    public void playsTheFirstLessonAndRecordsEachLessonSwitchedTo() {
        int me = newUser();
        CoursePlayActivity p = play(TestCourses.course(server, 3, 0));
        assertEquals("本课程共有3节", text(p, R.id.class_num));
        AliyunVodPlayerView player = p.findViewById(R.id.video_view);
        waitFor(() -> player.getPlayerState() == PlayerState.Started);
        String first = PlayParameter.PLAY_PARAM_URL;
        // The play URL points at media on the local test server, one file per lesson.
        assertTrue(first.matches("http://127.0.0.1:\\d+/media/l\\d+\\.mp4"));
        // Playing lesson 1 of 3 records progress as 0.33; switching to lesson 2 records 0.66.
        waitFor(() -> api("api/findMylearns?userId=" + me).contains("\"progress\":0.33"));

        tapLesson(p.findViewById(R.id.expend_list), 0, 1);
        // Tapping another lesson replaces the play URL, so a different file is played.
        assertNotEquals(first, PlayParameter.PLAY_PARAM_URL);
        waitFor(() -> api("api/findMylearns?userId=" + me).contains("\"progress\":0.66"));
    }

    @Test
    public void staysStoppedOffWifiWhenSetToWatchOnWifiOnly() {
        newUser();
        config(1, 0);
        // The device reports a mobile connection, not WiFi.
        network(ConnectivityManager.TYPE_MOBILE);
        CoursePlayActivity p = play(TestCourses.course(server, 3, 0));
        assertEquals("WIFI才可观看", toast());
        waitFor(() -> true);
        // Under the WiFi-only setting the player is told why and is never started.
        assertEquals(PlayerState.Stopped, ((AliyunVodPlayerView) p.findViewById(R.id.video_view)).getPlayerState());
    }

    /**
     * Counts the app's saved offline lessons whose title matches a LIKE pattern, so 课时% counts
     * every lesson and 课时1-1 one exact title; only rows with status 0 are counted.
     */
    private static long saved(String title) {
        // Opens the app's own database file read-write (flag 0) to check what the download screen
        // wrote.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.ralvador.xz/databases/xz.db", null, 0);
        try {
            return DatabaseUtils.queryNumEntries(db, "local_course", "title like ? and status = 0", new String[]{title});
        } finally {
            db.close();
        }
    }

    @Test
    public void collectsSharesAndSavesTickedLessonsForOfflineOnce() {
        newUser();
        int course = TestCourses.course(server, 3, 0);
        CoursePlayActivity p = play(course);
        p.findViewById(R.id.collect).performClick();
        waitFor(() -> text(p, R.id.collect).equals("取消"));
        p.findViewById(R.id.collect).performClick();
        waitFor(() -> text(p, R.id.collect).equals("收藏"));
        p.findViewById(R.id.consultState).performClick();
        assertTrue(nextShare().getStringExtra(Intent.EXTRA_TEXT).endsWith("courseH5Show/" + course));

        p.findViewById(R.id.shequ).performClick();
        Intent choice = next(CourseDownloadActivity.class);
        CourseDownloadActivity d = open(CourseDownloadActivity.class, choice);
        assertEquals("本课程共有3节", text(d, R.id.chapter_num));
        // With nothing ticked, saving does nothing and the picker stays open.
        d.findViewById(R.id.seldelete).performClick(); // nothing ticked: stays
        assertFalse(d.isFinishing());
        lessonRow(d.findViewById(R.id.expend_list), 0, 0).findViewById(R.id.isChecked).performClick();
        d.findViewById(R.id.seldelete).performClick();
        // Saving a ticked lesson closes the picker and points the user to the offline list.
        assertTrue(d.isFinishing());
        assertEquals("请到离线查看", toast());
        assertEquals(1, saved("课时1-1"));

        d = open(CourseDownloadActivity.class, choice);
        ExpandableListView list = d.findViewById(R.id.expend_list);
        View row = lessonRow(list, 0, 0);
        // A lesson already saved is labelled 已缓存 and cannot be ticked again.
        assertEquals("已缓存", text(row, R.id.isFreeTxt));
        assertFalse(row.findViewById(R.id.isChecked).isEnabled());
        lessonRow(list, 0, 1).findViewById(R.id.isChecked).performClick();
        // rows are reused as chapters fold and unfold: each shows its own tick and state
        list.collapseGroup(0);
        list.expandGroup(1);
        list.expandGroup(0);
        CheckBox other = lessonRow(list, 1, 0).findViewById(R.id.isChecked);
        assertTrue(other.isEnabled() && !other.isChecked());
        d.findViewById(R.id.seldelete).performClick();
        // The two saved rows are 课时1-1 from before and the lesson just ticked in the first
        // chapter.
        assertEquals(2, saved("课时%"));
        MyExtendableListViewAdapter lessons = (MyExtendableListViewAdapter) list.getExpandableListAdapter();
        lessons.setEdit(false); // out of edit mode the free lesson reads 免费 again
        lessons.notifyDataSetChanged();
        assertEquals("免费", text(lessonRow(list, 0, 0), R.id.isFreeTxt));
        d = open(CourseDownloadActivity.class, choice);
        d.findViewById(R.id.selall).performClick();
        d.findViewById(R.id.seldelete).performClick();
        // Select-all then save adds only the missing lesson: 课时1-1 stays at one row and the total
        // reaches all three lessons.
        assertEquals(1, saved("课时1-1"));
        assertEquals(3, saved("课时%"));
        open(CourseDownloadActivity.class, choice).findViewById(R.id.rightIv).performClick();
        // The picker's right icon leads to the offline list.
        next(MyOutLineActivity.class);

        MyApplication.getInstance().clearUser();
        // Without a user, the player's download button sends the user to log in.
        p.findViewById(R.id.shequ).performClick();
        next(LoginMainActivity.class);
    }
}
