package com.ralvador.xz.main.activity.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.contants.HttpContants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class VideoDetailActivityTest extends ServerTestBase {

    @Test
    public void opensAndPlaysTheVideoItIsGiven() {
        VideoBean video = new Gson().fromJson("{id:1,VideoId:'V1001',Title:'三分钟学会图标设计',UserId:2,PlayUrl:'"
                + HttpContants.BASE_URL + "media/v1001.mp4',CoverURL:'" + HttpContants.BASE_URL + "media/v1001.png'}", VideoBean.class);
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("itemClickGoods", video)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AliyunVodPlayerView player = c.get().findViewById(R.id.video_view);
        assertTrue(player.isPlaying());

        c.pause();
        assertFalse(player.isPlaying());
        c.get().findViewById(R.id.return_btn).performClick();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void closesWithoutAVideo() {
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("other", 1)).setup().get();
        assertTrue(a.isFinishing());
    }
}
