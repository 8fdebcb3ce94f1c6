/*
 * Plays one hard-coded video address in an Aliyun player view. onCreate inflates the layout, and
 * initAliyunPlayerView wraps the address in a local source, turns on autoplay and registers the
 * listeners. The lifecycle callbacks forward pause, resume and destroy to the view. The static
 * listener classes reach the activity only through a WeakReference and call private handlers,
 * which append a timestamped entry to logStrs and show a toast.
 */
package com.ralvador.xz.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.utils.FixedToastUtils;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.ralvador.xz.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阿里云视频播放
 */

public class VideoPlayTestActivity extends AppCompatActivity {


    /**
     * Timestamp prefix for log entries; "SS" pads milliseconds to at least two digits, so 7 ms
     * prints as ".07" and 123 ms as ".123".
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    /**
     * Grows by one entry per prepare or completion event; nothing here clears it.
     */
    private List<String> logStrs = new ArrayList<>();

    private AliyunVodPlayerView mAliyunVodPlayerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_test);

        initAliyunPlayerView();
    }

    /**
     * 初始化阿里云播放器
     */
    private void initAliyunPlayerView() {
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // PlayParameter.PLAY_PARAM_URL is a static field of the player library, so this assignment
        // is visible to any code that reads it.
        PlayParameter.PLAY_PARAM_URL = "http://video.example/15bbe740ffa74fce962eb17652e48fab/7585248bcb1f438096f472a10702aacc-a568a4a155b38015684d78bf9ff6eb19-ld.mp4";

        //本地源播放
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(PlayParameter.PLAY_PARAM_URL);

        Uri parse = Uri.parse(PlayParameter.PLAY_PARAM_URL);
        // Only rtmp addresses get an explicit empty title; other schemes leave the title unset.
        if ("rtmp".equals(parse.getScheme()))
            alsb.setTitle("");
        AliyunLocalSource localSource = alsb.build();

        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setLocalSource(localSource);
        }

        // With autoplay on, playback starts by itself once preparation finishes, which is also
        // when MyPrepareListener fires.
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(VideoPlayTestActivity.this));
        mAliyunVodPlayerView.setOnCompletionListener(new MyCompletionListener(VideoPlayTestActivity.this));
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new MyFrameInfoListener(VideoPlayTestActivity.this));

        // Reacts only to the Download view type.
        mAliyunVodPlayerView.setmOnPlayerViewClickListener(new MyPlayViewClickListener());
        //打开调试日志

        mAliyunVodPlayerView.enableNativeLog();
    }

    @Override
    protected void onPause() {
        // The player is paused before the framework pause, and in onDestroy it is released before
        // super.onDestroy.
        mAliyunVodPlayerView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAliyunVodPlayerView.onResume();
    }

    @Override
    protected void onDestroy() {
        mAliyunVodPlayerView.onDestroy();
        super.onDestroy();
    }


    /**
     * A static nested class has no hidden outer reference; once the activity has been collected,
     * get() returns null and the callback is ignored.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<VideoPlayTestActivity> activityWeakReference;
        public MyPrepareListener(VideoPlayTestActivity activity) {
            activityWeakReference = new WeakReference<VideoPlayTestActivity>(activity);
        }
        @Override
        public void onPrepared() {
            VideoPlayTestActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    /**
     * Appends an entry such as "09:05:03.07" followed by the prepare string, then shows a toast
     * through the application context.
     */
    private void onPrepared() {
        //准备完成
        logStrs.add(format.format(new Date()) + getString(R.string.log_prepare_success));

        for (String log : logStrs){

        }

        FixedToastUtils.show(getApplicationContext(), R.string.toast_prepare_success);
    }

    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<VideoPlayTestActivity> activityWeakReference;

        public MyCompletionListener(VideoPlayTestActivity activity) {
            activityWeakReference = new WeakReference<VideoPlayTestActivity>(activity);
        }

        @Override
        public void onCompletion() {
            VideoPlayTestActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }

        }
    }

    /**
     * Same pattern as onPrepared, using the completion log and toast strings.
     */
    private void onCompletion() {
        //播放完成
        logStrs.add(format.format(new Date()) + getString(R.string.log_play_completion));
        for (String log : logStrs){

        }
        FixedToastUtils.show(getApplicationContext(), R.string.toast_play_compleion);
    }

    /**
     * Registered for the first rendered frame, but its callback does nothing.
     */
    private static class MyFrameInfoListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        private WeakReference<VideoPlayTestActivity> activityWeakReference;

        public MyFrameInfoListener(VideoPlayTestActivity activity) {
            activityWeakReference = new WeakReference<VideoPlayTestActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {

        }
    }

    /**
     * 自定义播放器界面View点击事件回调实现
     */
    private class MyPlayViewClickListener implements AliyunVodPlayerView.OnPlayerViewClickListener {
        @Override
        public void onClick(AliyunScreenMode screenMode, AliyunVodPlayerView.PlayViewType viewType) {
            if (viewType == AliyunVodPlayerView.PlayViewType.Download) {
                mAliyunVodPlayerView.getPlayerState();
                mAliyunVodPlayerView.isPlaying();
            }
        }
    }
}
