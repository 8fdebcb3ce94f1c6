package com.ralvador.xz.main.fragment;

import static com.ralvador.xz.main.activity.video.ShortVideoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestVideos;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MyVideoActivity;
import com.ralvador.xz.main.activity.video.ShortVideoTest;
import com.ralvador.xz.main.adapter.MyVideoListAdapter;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** Short videos from the home tabs: like and collect on the 首页 feed, publishing from the 发布 tab. */
public class VideoTabsTest extends ServerTestBase {

    /** Starts the app on the feed and scrolls to the video; answers its card. */
    private static HomeFragment.VideoViewHolder card(String videoId) {
        RecyclerView feed = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.rv_page2);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        List<VideoBean> datas = ((HomeFragment.ListVideoAdapter) feed.getAdapter()).getData();
        int p = 0;
        while (!videoId.equals(datas.get(p).VideoId)) {
            p++;
        }
        int pos = p;
        feed.scrollToPosition(pos);
        waitFor(() -> feed.findViewHolderForAdapterPosition(pos) != null);
        return (HomeFragment.VideoViewHolder) feed.findViewHolderForAdapterPosition(pos);
    }

    @Test
    public void likeAndCollectFromTheFeed() throws Exception {
        List<String> mine = TestVideos.add(server, 3, 1);
        try {
            HomeFragment.VideoViewHolder card = card(mine.get(0));
            for (View v : new View[]{card.like, card.collect}) {
                v.performClick();
                assertEquals(LoginMainActivity.class.getName(), ShortVideoTest.started());
            }
            logIn(4);
            card.like.performClick();
            waitFor(() -> "1".equals(card.like_number.getText().toString()));
            card.like.performClick();
            waitFor(() -> "0".equals(card.like_number.getText().toString()));
            // liked elsewhere since the feed loaded: the server answers "already liked" (2), which the feed counts
            ShortVideoTest.call("api/likeVideo?userId=4&videoId=" + mine.get(0));
            card.like.performClick();
            waitFor(() -> "1".equals(card.like_number.getText().toString()));
            assertEquals(1, card(mine.get(0)).like.getTag(R.id.like));

            card.collect.performClick();
            waitFor(() -> Integer.valueOf(1).equals(card.collect.getTag(R.id.collect)));
            HomeFragment.VideoViewHolder again = card(mine.get(0));
            assertEquals(1, again.collect.getTag(R.id.collect));
            again.collect.performClick();
            waitFor(() -> Integer.valueOf(0).equals(again.collect.getTag(R.id.collect)));
            assertEquals(0, card(mine.get(0)).collect.getTag(R.id.collect));
        } finally {
            TestVideos.remove(server, mine);
        }
    }

    /** Taps the field and picks entry i of the server's list it offers, once that list has arrived. */
    private static void choose(View field, int i) {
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeSendRelative).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("发布") != null);
        View tab = home.getSupportFragmentManager().findFragmentByTag("发布").getView();
        View submit = tab.findViewById(R.id.submitBtn);
        submit.performClick();
        assertEquals(LoginMainActivity.class.getName(), ShortVideoTest.started());

        logIn(5);
        submit.performClick();
        toast("请输入视频标题");
        String title = "我的新作品" + System.nanoTime();
        ((EditText) tab.findViewById(R.id.titleEdit)).setText(title);
        submit.performClick();
        toast("请选择标签");
        choose(tab.findViewById(R.id.tagTxt), 3);
        submit.performClick();
        toast("请选择分类");
        choose(tab.findViewById(R.id.cateTxt), 0);
        submit.performClick();
        toast("请选择视频");

        tab.findViewById(R.id.videoTxt).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File clip = new File(home.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("not really a video".getBytes("UTF-8"));
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        submit.performClick();
        toast("发布成功");
        assertEquals("", ((TextView) tab.findViewById(R.id.titleEdit)).getText().toString());

        RecyclerView list = Robolectric.buildActivity(MyVideoActivity.class).setup().get().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        VideoBean sent = ((MyVideoListAdapter) list.getAdapter()).getDatas().get(0);
        TestVideos.remove(server, Collections.singletonList(sent.VideoId));
        assertEquals(title, sent.Title);
        assertEquals("checking", sent.Status);
        assertEquals(1, sent.CateId);
        assertEquals("图标", sent.Tags);
        assertEquals("not really a video", ShortVideoTest.call(sent.PlayUrl.substring(server.baseUrl().length())));
    }
}
