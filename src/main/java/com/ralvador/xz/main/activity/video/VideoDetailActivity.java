/*
 * Plays one video passed in the launching Intent and holds its detail views. onCreate reads the
 * VideoBean stored under itemClickGoods and closes the screen when it is absent. Only when
 * MyApplication.isPlayVideo is set does it build an AliyunLocalSource from PlayUrl, hand it and
 * CoverURL to the player view, and turn on autoplay. The lifecycle methods pause, start and
 * destroy the player in step with the activity.
 */
package com.ralvador.xz.main.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.BaseActivity;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.widget.CircleImageView;

public class VideoDetailActivity extends BaseActivity {
    private AliyunVodPlayerView mAliyunVodPlayerView = null;

    /**
     * This and the other view fields below are filled by ViewUtils.inject in onCreate and are null
     * before it runs.
     */
    @ViewInject(R.id.like)
    public ImageView like;
    @ViewInject(R.id.like_number)
    public TextView like_number;
    @ViewInject(R.id.comment)
    public ImageView comment;
    @ViewInject(R.id.comment_number)
    public TextView comment_number;
    @ViewInject(R.id.collect)
    public ImageView collect;
    @ViewInject(R.id.head)
    public CircleImageView head;
    @ViewInject(R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.tag_1)
    public TextView tag_1;
    @ViewInject(R.id.tv_desc)
    public TextView tv_desc;
    @ViewInject(R.id.tag_2)
    public TextView tag_2;
    @ViewInject(R.id.tag_3)
    public TextView tag_3;

    /**
     * The video shown on this screen, set from the Intent in onCreate.
     */
    VideoBean videoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Must run after setContentView so the @ViewInject fields and @OnClick handlers bind to
        // views in this layout.
        ViewUtils.inject(this);
        //接收跳转数据对象
        Intent dataIntent = getIntent();
        Bundle dataBundle = dataIntent.getExtras();
        videoBean = (VideoBean) dataBundle.getSerializable("itemClickGoods");
        // With no VideoBean under itemClickGoods the screen closes, and the return skips the
        // player setup.
        if (videoBean==null){
            finish();
            return;
        }
        // The player is looked up whether or not playback is on, so the lifecycle methods below
        // act on it either way.
        mAliyunVodPlayerView = (AliyunVodPlayerView)findViewById(R.id.video_view);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        if(MyApplication.isPlayVideo){
            //屏幕常亮
            mAliyunVodPlayerView.setKeepScreenOn(true);
            //设置播放地址
            PlayParameter.PLAY_PARAM_URL = videoBean.PlayUrl;

            // The URL is stored in the shared PlayParameter.PLAY_PARAM_URL first and then read
            // back as both the source and the parsed Uri.
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(PlayParameter.PLAY_PARAM_URL);
            Uri uri = Uri.parse(PlayParameter.PLAY_PARAM_URL);
            // Only rtmp addresses get an explicit empty title; for other schemes the builder's
            // title is left unset.
            if ("rtmp".equals(uri.getScheme())) {
                asb.setTitle("");
            }

            AliyunLocalSource mAliyunLocalSource = asb.build();
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.setLocalSource(mAliyunLocalSource);
                mAliyunVodPlayerView.setCoverUri(videoBean.CoverURL);
            }
            mAliyunVodPlayerView.setAutoPlay(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and restarting with the activity keeps playback from running while the screen is
        // hidden.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stops the player before closing; onDestroy still releases it afterwards.
     */
    @OnClick(R.id.return_btn)
    public void onreturn(View v){
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
        this.finish();
    }

    @OnClick(R.id.collect)
    public void collect(View v){

    }
    @OnClick(R.id.submit_comment)
    public void submit_comment(View v){

    }
    @OnClick(R.id.comment)
    public void comment(View v){

    }
    @OnClick(R.id.like)
    public void like(View v){

    }
}
