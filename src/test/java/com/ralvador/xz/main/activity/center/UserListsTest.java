package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.VideoBean;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The lists of the 我的 tab: collections, follows, fans, my videos, messages, study. */
public class UserListsTest extends UserCentreTestBase {

    private static RecyclerView list(View page, int id, int rows) {
        return rows((RecyclerView) page.findViewById(id), rows);
    }

    private static void deleteChecked(MyCollectActivity page) {
        page.findViewById(R.id.deleteSelect).performClick();
        neutral();
        waitFor(() -> "删除成功".equals(toast()));
    }

    @Test
    public void collectionsOpenAndDeleteVideosAndCourses() {
        final String me = freshUser();
        for (String video : new String[]{"V1001", "V1002"}) {
            api("api/collectVideo", "userId", me, "videoId", video);
        }
        api("api/courses/collect", "userId", me, "courseSetId", "1");
        api("api/courses/collect", "userId", me, "courseSetId", "2");
        MyCollectActivity page = open(MyCollectActivity.class);
        final GridView videos = page.findViewById(R.id.likeGridView);
        waitFor(() -> videos.getAdapter() != null && videos.getCount() == 2 && videos.getChildCount() == 2);
        videos.getChildAt(0).performClick();
        assertEquals(VideoPlayActivity.class.getName(), next(page));

        page.findViewById(R.id.base_right_txt).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tool_buttom).getVisibility());
        String gone = ((VideoBean) videos.getAdapter().getItem(0)).VideoId;
        String kept = ((VideoBean) videos.getAdapter().getItem(1)).VideoId;
        waitFor(() -> true);
        ((CheckBox) videos.getChildAt(0).findViewById(R.id.isChecked)).setChecked(true);
        deleteChecked(page);
        assertEquals(1, videos.getCount());
        String left = api("api/findMyCollectVideo", "userId", me);
        assertTrue(left, left.contains(kept) && !left.contains(gone));

        ((TabLayout) page.findViewById(R.id.tb_layout)).getTabAt(1).select();
        RecyclerView courses = list(page.getWindow().getDecorView(), R.id.courseView, 2);
        page.findViewById(R.id.base_right_txt).performClick();
        page.findViewById(R.id.base_right_txt).performClick();
        page.findViewById(R.id.selectAll).performClick();
        deleteChecked(page);
        assertEquals(0, courses.getAdapter().getItemCount());
        waitFor(() -> api("api/courses/doAll?do=myCollect", "userId", me).contains("\"data\":[]"));
    }

    private static void press(final Button follow, final String after) {
        follow.performClick();
        waitFor(() -> after.contentEquals(follow.getText()));
    }

    private static boolean follows(String from, String to) {
        return api("api/courses/doAll?do=myFollow", "userId", from, "createId", from, "page", "1", "psize", "10")
                .replace('}', ',').contains("\"toId\":" + to + ",");
    }

    @Test
    public void followsAndFansFollowAndUnfollowFromTheRows() {
        String fan = freshUser();
        String me = freshUser();
        api("api/courses/doAll?do=addFollow", "userId", me, "teacherId", "2");
        api("api/courses/doAll?do=addFollow", "userId", fan, "teacherId", me);
        MyFollowActivity following = open(MyFollowActivity.class);
        RecyclerView rows = list(following.getWindow().getDecorView(), R.id.recyclerview, 1);
        Button button = rows.getChildAt(0).findViewById(R.id.follow);
        assertEquals("已关注", button.getText().toString());
        press(button, "关注");
        assertTrue(!follows(me, "2"));
        press(button, "已关注");
        assertTrue(follows(me, "2"));
        rows.getChildAt(0).performClick();
        assertEquals(2, shadowOf(following).getNextStartedActivity().getIntExtra("UserId", 0));

        MyFansActivity fans = open(MyFansActivity.class);
        rows = list(fans.getWindow().getDecorView(), R.id.recyclerview, 1);
        button = rows.getChildAt(0).findViewById(R.id.follow);
        assertEquals("关注", button.getText().toString());
        press(button, "已关注");
        assertTrue(follows(me, fan));
        rows.getChildAt(0).performClick();
        assertEquals(Integer.parseInt(fan), shadowOf(fans).getNextStartedActivity().getIntExtra("UserId", 0));
    }

    /** Logs in a fresh user with one published (so under review) video; answers its VideoId. */
    private static String userWithVideo() {
        String me = freshUser();
        api("api/getShortVideo", "userId", me, "Title", "我的作品", "PlayUrl", "media/mine.mp4");
        Matcher m = Pattern.compile("\"VideoId\":\"(V\\d+)\"").matcher(api("api/findMyVideos", "createId", me));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void myVideosShowTheirStatusAndDelete() {
        userWithVideo();
        MyVideoActivity page = open(MyVideoActivity.class);
        View row = list(page.getWindow().getDecorView(), R.id.recyclerview, 1).getChildAt(0);
        assertEquals("我的作品", text(row, R.id.text_title));
        assertEquals("视频审核中", text(row, R.id.text_status));
        row.performClick();
        neutral();
        waitFor(() -> "删除成功".equals(toast()));
        list(page.getWindow().getDecorView(), R.id.recyclerview, 0);
    }

    @Test
    public void messagesTabsShowWhatOthersDidOnMyVideo() {
        String video = userWithVideo();
        String other = "" + backend.TestCourses.user(server);
        api("api/commentVideo", "userId", other, "videoId", video, "content", "拍得真好");
        api("api/likeVideo", "userId", other, "videoId", video);
        api("api/collectVideo", "userId", other, "videoId", video);
        MyMessageActivity page = open(MyMessageActivity.class);
        String[] expected = {"拍得真好", "收藏了你的视频《我的作品》", "赞了你的视频《我的作品》", "欢迎加入！完善资料后更容易获得关注。"};
        for (int tab = 0; tab < 4; tab++) {
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(tab).select();
            waitFor(() -> true);
            Fragment shown = null;
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                shown = f.getUserVisibleHint() ? f : shown;
            }
            final RecyclerView rows = shown.getView().findViewById(R.id.recyclerview);
            waitFor(() -> rows.getChildCount() > 0);
            assertEquals(expected[tab], text(rows.getChildAt(0), R.id.contentTxt));
        }
    }

    @Test
    public void studyListShowsProgressAndOpensTheCourse() {
        String me = freshUser();
        api("api/courses/doAll?do=recordCourseTaskId", "userId", me, "courseId", "1", "courseTaskId", "111");
        MyStudyActivity page = open(MyStudyActivity.class);
        View row = list(page.getWindow().getDecorView(), R.id.studyView, 1).getChildAt(0);
        assertEquals("PS入门：从零开始", text(row, R.id.nameTxt));
        assertEquals("共有3节课时", text(row, R.id.studyNumTxt));
        assertEquals("已学习33%", text(row, R.id.studyProgressTxt));
        row.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((CourseBean) next.getSerializableExtra("itemClickGoods")).courseId);
    }
}
