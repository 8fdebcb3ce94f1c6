// Stand-in for the Aliyun player view: takes a source and acts out prepare, play, progress, pause, stop,
// loop and completion on the main thread for the app's listeners. No video is fetched or decoded.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.bumptech.glide.Glide;

/**
 * A timer stands in for the decoder here. Once started, a main-thread tick advances the position
 * by TICK_MS and reports it to the seek listener. Unless loop play is on, it stops at DURATION_MS
 * and fires completion. The real view instead takes position, duration and completion from the
 * media it actually plays.
 */
public class AliyunVodPlayerView extends FrameLayout {

    /** Every source plays for this long (ms), as nothing is decoded. */
    private static final int DURATION_MS = 15000;
    private static final int TICK_MS = 500;

    public enum PlayViewType {
        Download
    }

    public interface OnPlayerViewClickListener {
        void onClick(AliyunScreenMode screenMode, PlayViewType viewType);
    }

    /** Called during playback with the position and the duration, in ms. */
    public interface OnSeekClickListener {
        void click(int progress, int total);
    }

    public interface OnFullClickListener {
        void click(AliyunScreenMode currentMode);
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean isFullScreen, AliyunScreenMode currentMode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView cover;
    private final LinearLayout titleBar;
    private final TextView titleText;
    private final LinearLayout controlBar;
    private final TextView playButton;
    private AliyunLocalSource source;
    private PlayerState state = PlayerState.Idle;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private boolean autoPlay;
    private boolean circlePlay;
    private boolean startWhenPrepared;
    private boolean firstFrameShown;
    private int position;
    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnCompletionListener completionListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener firstFrameListener;
    private OnPlayerViewClickListener playerViewClickListener;
    private OnSeekClickListener seekListener;
    private OnFullClickListener fullClickListener;
    private OnOrientationChangeListener orientationListener;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            state = PlayerState.Prepared;
            if (preparedListener != null) preparedListener.onPrepared();
            if (state == PlayerState.Prepared && (autoPlay || startWhenPrepared)) play();
            startWhenPrepared = false;
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += TICK_MS;
            if (position >= DURATION_MS && !circlePlay) {
                position = DURATION_MS;
                report();
                halt(PlayerState.Completed);
                if (completionListener != null) completionListener.onCompletion();
                return;
            }
            if (position >= DURATION_MS) position = 0;
            report();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cover = new ImageView(context);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleBar = bar(Gravity.TOP);
        titleText = label("");
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView download = label("下载");
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerViewClickListener != null) playerViewClickListener.onClick(screenMode, PlayViewType.Download);
            }
        });
        titleBar.addView(download);

        controlBar = bar(Gravity.BOTTOM);
        playButton = label("▶");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) pause();
                else start();
            }
        });
        controlBar.addView(playButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView full = label("全屏");
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScreenMode();
            }
        });
        controlBar.addView(full);
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(0x66000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private TextView label(String text) {
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void toggleScreenMode() {
        boolean wasFull = screenMode == AliyunScreenMode.Full;
        screenMode = wasFull ? AliyunScreenMode.Small : AliyunScreenMode.Full;
        if (fullClickListener != null) fullClickListener.click(screenMode);
        if (orientationListener != null) orientationListener.orientationChange(wasFull, screenMode);
    }

    private void report() {
        if (seekListener != null) seekListener.click(position, DURATION_MS);
    }

    /**
     * Sets up the current source from the beginning; prepared is reported on a later main-loop turn. An empty source
     * has nothing to play: it stays idle.
     */
    private void prepare() {
        handler.removeCallbacks(prepareTask);
        halt(PlayerState.Idle);
        position = 0;
        firstFrameShown = false;
        if (!TextUtils.isEmpty(source.getSource())) handler.post(prepareTask);
    }

    private void play() {
        handler.removeCallbacks(tick);
        state = PlayerState.Started;
        playButton.setText("❚❚");
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (firstFrameListener != null) firstFrameListener.onFirstFrameStart();
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private void halt(PlayerState newState) {
        handler.removeCallbacks(tick);
        state = newState;
        playButton.setText("▶");
    }

    private boolean usable() {
        return source != null && state != PlayerState.Released;
    }

    public void setLocalSource(AliyunLocalSource source) {
        this.source = source;
        titleText.setText(source.getTitle());
        prepare();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        if (!usable()) return;
        switch (state) {
            case Idle:
                startWhenPrepared = true;
                break;
            case Stopped:
                prepare();
                startWhenPrepared = true;
                break;
            case Completed:
                position = 0;
                play();
                break;
            case Prepared:
            case Paused:
                play();
                break;
            default:
                break;
        }
    }

    public void pause() {
        if (state == PlayerState.Started) halt(PlayerState.Paused);
    }

    /** Stops and rewinds; the source is kept for a later start, rePlay or reTry. */
    public void onStop() {
        if (!usable()) return;
        handler.removeCallbacks(prepareTask);
        startWhenPrepared = false;
        halt(PlayerState.Stopped);
        position = 0;
    }

    /** Stops because playing is not allowed now; it stays stopped until the app starts it. */
    public void onStopPlay() {
        autoPlay = false;
        onStop();
    }

    public void onResume() {
        if (state == PlayerState.Paused) play();
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Released;
        source = null;
    }

    public void rePlay() {
        if (!usable()) return;
        if (state == PlayerState.Idle) {
            startWhenPrepared = true;
        } else {
            position = 0;
            play();
        }
    }

    public void reTry() {
        if (usable()) prepare();
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public void setTitleBarCanShow(boolean show) {
        titleBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setControlBarCanShow(boolean show) {
        controlBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing is drawn but the cover, so there is nothing to scale. */
    public void setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode mode) {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setCoverUri(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).into(cover);
    }

    public void setmCoverScaleType(ImageView.ScaleType scaleType) {
        cover.setScaleType(scaleType);
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        firstFrameListener = listener;
    }

    public void setmOnPlayerViewClickListener(OnPlayerViewClickListener listener) {
        playerViewClickListener = listener;
    }

    public void setOnSeekClickListener(OnSeekClickListener listener) {
        seekListener = listener;
    }

    public void setOnFullClickListener(OnFullClickListener listener) {
        fullClickListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationListener = listener;
    }

    /** Logging is not kept here. */
    public void enableNativeLog() {
    }
}
