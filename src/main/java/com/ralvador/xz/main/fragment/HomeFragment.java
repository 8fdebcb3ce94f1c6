/*
 * Shows a vertically paged feed of videos fetched from a server, one full-height card per screen,
 * and tries to keep only the snapped card playing. initView attaches a PagerSnapHelper and a
 * vertical LinearLayoutManager and requests the first batch. The scroll listener then starts the
 * snapped card's player, stops the previous one and, at either end of the list, requests items to
 * append or prepend. previewHolder marks the current card and allPlayer collects player views that
 * have been current, so the lifecycle callbacks and the public pauseVideo, resetVideo and refData
 * can stop, restart or destroy them. The inner adapter binds each VideoBean to a card and handles
 * like, collect, follow, comment and share, changing the card only after a success code.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.andbase.library.util.AbToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.activity.SearchActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MemberCenterActivity;
import com.ralvador.xz.main.activity.video.VideoCommentActivity;
import com.ralvador.xz.main.base.BaseRecAdapter;
import com.ralvador.xz.main.base.BaseRecViewHolder;
import com.ralvador.xz.main.bean.FollowSuccess;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.utils.SelectDialog;
import com.ralvador.xz.main.utils.ShareUtils;
import com.ralvador.xz.main.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseFragment {

    RecyclerView rvPage2;
    ImageView search;
    TextView top_info;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private ListVideoAdapter videoAdapter;
    /**
     * Feed items in display order. requestCampaignData mutates this list and then notifies the
     * adapter built over it, and the share callback indexes into it by adapter position.
     */
    private List<VideoBean> datas = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Holder of the card treated as current. It is set when a card snaps into place after a
     * scroll, or when position 0 is bound while checkVideo() allows playback. The stop, start and
     * destroy helpers all read it to find the current player.
     */
    RecyclerView.ViewHolder previewHolder;
    private AliVcMediaPlayer mVodPlayer;
    private int TAG_STATUS = 100;
    /**
     * Changed through setisCheck. onResume restarts the current player only while this is true.
     */
    private boolean isCheck = true;
    public static final String URL = "URL";
    private String url;

    //当前userId
    private String userId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }


    //只播放当前卡片 暂停其他卡片
    private void pauseAllPlayer() {
        // Calls onStop on every tracked player except the current card's, which is recognised by
        // reference against previewHolder's mp_video. The current player keeps its state.
        for (AliyunVodPlayerView vodPlayerView : allPlayer) {
            if (vodPlayerView == ((VideoViewHolder) previewHolder).mp_video)
                continue;
            vodPlayerView.onStop();
        }
    }

    /**
     * Destroys every tracked player except the current card's, then empties the list. The current
     * player therefore has to be destroyed separately, which onDestroy does.
     */
    private void destoryAllPlayer() {
        for (AliyunVodPlayerView vodPlayerView : allPlayer) {
            if (vodPlayerView == ((VideoViewHolder) previewHolder).mp_video)
                continue;
            vodPlayerView.onDestroy();
        }
        allPlayer.clear();
    }

    //停止当前播放的所有视频
    private void stopAllPlayer() {
        // Unlike pauseAllPlayer, this uses onStopPlay and includes the current card's player. It
        // runs whenever checkVideo() reports false, so that nothing keeps playing.
        for (AliyunVodPlayerView vodPlayerView : allPlayer) {
            vodPlayerView.onStopPlay();
        }
    }

    @Override
    protected void initView() {
        rvPage2 = (RecyclerView) rootView.findViewById(R.id.rv_page2);
        search = (ImageView) rootView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
        top_info = (TextView) rootView.findViewById(R.id.top_info);
        // PagerSnapHelper makes each fling settle on a single card. findSnapView in the scroll
        // listener relies on this to tell which card is current.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPage2);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvPage2.setLayoutManager(layoutManager);
        // Status 0 clears the list before filling it. The response arrives asynchronously, so the
        // adapter may not exist yet when addListener runs.
        requestCampaignData(0);
        addListener();
    }

    private void addListener() {
        rvPage2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A card becomes current only after scrolling stops. Drags and settling start
                // nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = snapHelper.findSnapView(layoutManager);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        // Stops the previous card's player only if the snap landed on a different
                        // card. Snapping back to the same card leaves it alone.
                        if (null != previewHolder && previewHolder != viewHolder) {
                            if (previewHolder instanceof VideoViewHolder) {
                                ((VideoViewHolder) previewHolder).mp_video.onStop();
                            }
                        }
                        if (null != viewHolder) {
                            if (viewHolder instanceof VideoViewHolder) {
                                if (MyApplication.getInstance().checkVideo()) {
                                    // A paused player resumes through start(). Any other state
                                    // turns autoplay on and restarts the card's source through
                                    // rePlay.
                                    if (((VideoViewHolder) viewHolder).mp_video.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                                        ((VideoViewHolder) viewHolder).mp_video.start();
                                    } else {
                                        ((VideoViewHolder) viewHolder).mp_video.setAutoPlay(true);
                                        ((VideoViewHolder) viewHolder).mp_video.rePlay();
                                    }
                                } else {
                                    // When checkVideo() is false, every player, the current one
                                    // included, is stopped and a toast is shown. The card still
                                    // becomes current below.
                                    stopAllPlayer();
                                    AbToastUtil.showToast(MyApplication.sContext, "WIFI才可观看");
                                }
                                allPlayer.add(((VideoViewHolder) viewHolder).mp_video);
                                previewHolder=viewHolder;
                            }
                        }
                        // Runs after previewHolder has been updated, so it spares the new card and
                        // stops all the others, including the card just left.
                        pauseAllPlayer();
                    }
                }
                // canScrollVertically(1) is false only at the bottom edge, so this appends the
                // next page. The loading flag blocks a second request until the answer or the
                // error clears it.
                // This check runs on every scroll state change, not only on idle.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    requestCampaignData(1);
                }

                // At the top edge canScrollVertically(-1) is false, and the same guard requests a
                // batch to prepend. The response then scrolls so the view stays next to the old
                // first card.
                if (!loading && !recyclerView.canScrollVertically(-1)) {
                    loading = true;
                    requestCampaignData(-1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    //获取推荐视频数据 status: 0 刷新, 1 追加到末尾, -1 插入到开头
    private void requestCampaignData(final int status) {
        // Records which login the feed was loaded for. resetVideo compares it with the current
        // login to decide whether to reload.
        userId = MyApplication.getInstance().getLoginUserId();
        // The request carries only the login user id, with no page or offset. All three statuses
        // therefore send the same request and differ only in how the result is merged.
        OkHttpUtils.get().url(HttpContants.INDEX_HOTVIDEO_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the loading flag is reset on error. The list and the players stay
                        // as they were.
                        loading = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<TResultBean<VideoBean>>() {
                        }.getType();
                        // The TypeToken subclass keeps the generic type, so Gson fills result with
                        // VideoBean objects and not with maps.
                        TResultBean<VideoBean> videoBean = gson.fromJson(response, type);
                        loading = false;
                        // Stops every non-current player before the list changes and the cards are
                        // rebound.
                        pauseAllPlayer();
                        if (status == 0) {
                            datas.clear();
                        }
                        // Prepending with add(0, item) in loop order reverses the batch. For
                        // example, result [a, b, c] in front of [x] gives [c, b, a, x].
                        for (VideoBean item : videoBean.result) {
                            if (status == -1) {
                                datas.add(0, item);
                            } else {
                                datas.add(item);
                            }
                        }
                        // The first response creates the adapter over datas and attaches it. Later
                        // responses only signal that the whole list changed.
                        if (videoAdapter == null) {
                            videoAdapter = new ListVideoAdapter(datas);
                            rvPage2.setAdapter(videoAdapter);
                        } else {
                            videoAdapter.notifyDataSetChanged();
                        }
                        if (status == -1) {
                            // With [c, b, a, x] after three prepended items, move is 2, which
                            // lands on a, the card just above the previous top x. An empty result
                            // gives -1, which is clamped to 0.
                            int move = videoBean.result.size() - 1;
                            if (move < 0) {
                                move = 0;
                            }
                            MoveToPosition(layoutManager, rvPage2, move);

                        }
                        // The share callback is installed again on every response. It resolves the
                        // adapter position against datas and opens the report and share dialog for
                        // that video.
                        videoAdapter.setShareInterface(new OnShareInterface() {
                            @Override
                            public void onClick(int position) {
                                showDialog(datas.get(position));
                            }
                        });
                        // Hides top_info as soon as any successful response has been handled.
                        top_info.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * True while an append or prepend request started by the scroll listener is in flight. The
     * initial request from initView and the reload in resetVideo do not set it.
     */
    private boolean loading = false;

    /**
     * Brings item n into view. If n is at or above the first visible position, or below the last
     * visible one, scrollToPosition does it. If n is visible, the list scrolls by that child's top
     * offset, which moves the child to the top edge. Example: first 3, last 5 and n 4 give child
     * index 1, and scrolling by its top puts item 4 at the top.
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Opens a two-action menu for one video, and each action dismisses the dialog first. Report
     * starts JuBaoActivity with the video id and the author id as a string. Share passes
     * SHARE_VIDEO_URL plus the video's id, together with its title and description, to ShareUtils.
     */
    private void showDialog(final VideoBean videoBean){
        SelectDialog selectDialog = new SelectDialog(getContext());
        selectDialog.setCallback(new SelectDialog.ResultCallback() {
            @Override
            public void onJuBao() {
                selectDialog.dismiss();
                startActivity(new Intent(getContext(), JuBaoActivity.class)
                        .putExtra("videoId", videoBean.VideoId)
                        .putExtra("createId",videoBean.UserId+""));
            }

            @Override
            public void onShare() {
                selectDialog.dismiss();
                ShareUtils shareUtils = new ShareUtils();
                shareUtils.share(getActivity(),HttpContants.SHARE_VIDEO_URL+videoBean.getId(),videoBean.Title,videoBean.Description);
            }
        });
        selectDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only defers to the superclass. Playback reacts to onHiddenChanged, not to this hint.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Controls whether onResume may restart the current card.
     */
    public void setisCheck(boolean b) {
        isCheck = b;
    }

    public void refData() {
        // Same steps as pauseVideo: stop every other tracked player, then the current one. The
        // feed is not requested again here.
        pauseAllPlayer();
        if (null != previewHolder && previewHolder instanceof VideoViewHolder) {
            if (((VideoViewHolder) previewHolder).mp_video != null) {
                ((VideoViewHolder) previewHolder).mp_video.onStop();
            }
        }
    }

    @Override
    public void onResume() {
        // Acts only when a current card exists and isCheck is true. It starts that card if
        // checkVideo() allows, and otherwise stops every player. Playback is handled before
        // super.onResume().
        if (null != previewHolder && isCheck && previewHolder instanceof VideoViewHolder) {
            if (MyApplication.getInstance().checkVideo()) {
                if (((VideoViewHolder) previewHolder).mp_video != null)
                    ((VideoViewHolder) previewHolder).mp_video.start();
            } else {
                stopAllPlayer();
            }
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops the current card. Showing starts it again only when checkVideo() allows,
        // and otherwise does nothing.
        if (hidden) {
            Log.d("homeFragment", "hidden=" + hidden);
            if (null != previewHolder && previewHolder instanceof VideoViewHolder)
                ((VideoViewHolder) previewHolder).mp_video.onStop();
        } else {
            Log.d("homeFragment", "hidden=" + hidden);
            if (MyApplication.getInstance().checkVideo())
                if (null != previewHolder && previewHolder instanceof VideoViewHolder)
                    ((VideoViewHolder) previewHolder).mp_video.start();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        Log.d("homeFragment", "isPause");
        // Stops the other tracked players, then the current one, so nothing plays while the
        // fragment is paused. The players stay in the list for onResume.
        pauseAllPlayer();
        if (null != previewHolder && previewHolder instanceof VideoViewHolder) {
            if (((VideoViewHolder) previewHolder).mp_video != null) {
                ((VideoViewHolder) previewHolder).mp_video.onStop();
            }
        }
        super.onPause();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        Log.d("homeFragment", "onDestroy");
        // Every other tracked player is destroyed first, then the current card's player.
        destoryAllPlayer();
        // destoryAllPlayer skips the current card's player, so without this block that player
        // would never be destroyed.
        if (null != previewHolder && previewHolder instanceof VideoViewHolder) {
            if (((VideoViewHolder) previewHolder).mp_video != null) {
                ((VideoViewHolder) previewHolder).mp_video.onDestroy();
            }
        }
        super.onDestroy();
    }

    public void pauseVideo() {
        // Public entry point for stopping playback: first the non-current players through
        // pauseAllPlayer, then the current card.
        pauseAllPlayer();
        if (null != previewHolder && previewHolder instanceof VideoViewHolder) {
            if (((VideoViewHolder) previewHolder).mp_video != null) {
                ((VideoViewHolder) previewHolder).mp_video.onStop();
            }
        }
    }

    public void resetVideo() {
        // If the login is the same as at the last request, it resumes the current card when
        // checkVideo() allows, or else stops all players. A different login reloads the feed with
        // status 0, so the request is repeated with the new user id.
        if (userId.equals(MyApplication.getInstance().getLoginUserId())) {
            if (previewHolder != null && previewHolder instanceof VideoViewHolder) {
                if (MyApplication.getInstance().checkVideo()) {
                    if (((VideoViewHolder) previewHolder).mp_video != null)
                        ((VideoViewHolder) previewHolder).mp_video.start();
                } else {
                    stopAllPlayer();
                }
            }
        } else
            requestCampaignData(0);
    }

    /**
     * Player views that have been current at some point. They are added when a card snaps into
     * place and when position 0 is bound with playback allowed. The pause and destroy helpers
     * iterate this list, and only destoryAllPlayer empties it.
     */
    private List<AliyunVodPlayerView> allPlayer = new ArrayList<>();

    /**
     * Holds the views of one feed card, looked up once for each created holder. Both card layouts
     * are wrapped by this class. findViewById gives null for an id that a layout lacks, which is
     * why mp_video and video_seek are null-checked before some uses.
     */
    public class VideoViewHolder extends BaseRecViewHolder {

        public AliyunVodPlayerView mp_video;
        public TextView tv_title, tv_desc, tag_1, tag_2, tag_3, like_number, comment_number;
        public CircleImageView head;
        public ImageView head_add, like, comment, collect, share;
        public View rootView;
        public RelativeLayout userHeadLayout;
        public ProgressBar video_seek;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            mp_video = (AliyunVodPlayerView) view.findViewById(R.id.mp_video);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tag_1 = (TextView) view.findViewById(R.id.tag_1);
            tag_2 = (TextView) view.findViewById(R.id.tag_2);
            tag_3 = (TextView) view.findViewById(R.id.tag_3);
            head = (CircleImageView) view.findViewById(R.id.head);
            head_add = (ImageView) view.findViewById(R.id.head_add);
            like = (ImageView) view.findViewById(R.id.like);
            comment = (ImageView) view.findViewById(R.id.comment);
            collect = (ImageView) view.findViewById(R.id.collect);
            like_number = (TextView) view.findViewById(R.id.like_number);
            comment_number = (TextView) view.findViewById(R.id.comment_number);
            share = (ImageView) view.findViewById(R.id.share);
            userHeadLayout = (RelativeLayout) view.findViewById(R.id.userHeadLayout);
            video_seek = (ProgressBar) view.findViewById(R.id.video_seek);
        }
    }

    /**
     * Binds VideoBean items to full-height cards and handles the actions on each card. Like and
     * collect state sits in keyed view tags, so clicks read and flip it directly. Successful
     * responses also update the bean, so a later rebind shows the same state.
     */
    public class ListVideoAdapter extends BaseRecAdapter<VideoBean, VideoViewHolder> {
        /**
         * Set by the fragment after each response. Share clicks do nothing while it is null.
         */
        private OnShareInterface shareInterface;

        public void setShareInterface(OnShareInterface shareInterface) {
            this.shareInterface = shareInterface;
        }

        public ListVideoAdapter(List<VideoBean> datas) {
            super(datas);
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            // MyApplication.isJZVideo picks between two card layouts, and both use the same holder
            // type.
            boolean isJZVideo = MyApplication.getInstance().isJZVideo;
            if (isJZVideo) {
                return new VideoViewHolder(getViewByRes(R.layout.item_home_vedio_jz));
            } else {
                return new VideoViewHolder(getViewByRes(R.layout.item_home_vedio));
            }
        }

        @Override
        public void onViewRecycled(VideoViewHolder holder) {
            // Resets a recycled card's cover to VIDEO_LOGING_URL, so the previous video's cover is
            // not shown before the card is rebound.
            if (holder.mp_video != null) {

                holder.mp_video.setCoverUri(HttpContants.VIDEO_LOGING_URL);
            }
        }

        @Override
        public void onHolder(final VideoViewHolder videoViewHolder, VideoBean dataBean, final int position) {
            // Each card fills the RecyclerView height, so PagerSnapHelper
            // pages exactly one video per screen.
            videoViewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Click listeners below capture this bean, so their success handlers update the same
            // object that later rebinds read.
            final VideoBean itemBean = getData().get(position);
            // The player is configured only when MyApplication.isPlayVideo is true. Otherwise only
            // the text and buttons below are bound.
            if (MyApplication.isPlayVideo) {
                videoViewHolder.mp_video.setTitleBarCanShow(false);
                videoViewHolder.mp_video.setControlBarCanShow(false);
                videoViewHolder.mp_video.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                videoViewHolder.mp_video.setCirclePlay(true);
                // PLAY_PARAM_URL is a static field shared by every card. It is overwritten on each
                // bind and then read back as the local source, so it always holds the most
                // recently bound card's URL.
                PlayParameter.PLAY_PARAM_URL = itemBean.PlayUrl;
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(PlayParameter.PLAY_PARAM_URL);
                Uri parse = Uri.parse(PlayParameter.PLAY_PARAM_URL);
                // Sources with the rtmp scheme get an empty title. Other schemes leave the
                // builder's title unset.
                if ("rtmp".equals(parse.getScheme())) {
                    alsb.setTitle("");
                }
                AliyunLocalSource mAliyunLocalSource = alsb.build();
                videoViewHolder.mp_video.setLocalSource(mAliyunLocalSource);
                videoViewHolder.mp_video.setCoverUri(itemBean.CoverURL);
                videoViewHolder.mp_video.setmCoverScaleType(ImageView.ScaleType.CENTER_CROP);
                Log.e("HomeActivity", itemBean.CoverURL);
                // At start-up no idle scroll event reaches position 0, so binding it is what makes
                // the first card current and autoplaying. When checkVideo() is false, the code
                // stops all players and shows the toast instead, and previewHolder stays unset.
                if (position == 0) {
                    if (MyApplication.getInstance().checkVideo()) {
                        videoViewHolder.mp_video.setAutoPlay(true);
                        previewHolder = videoViewHolder;
                        allPlayer.add(videoViewHolder.mp_video);
                    } else {
                        stopAllPlayer();
                        AbToastUtil.showToast(MyApplication.sContext, "WIFI才可观看");
                    }

                }
                videoViewHolder.mp_video.setOnSeekClickListener(new AliyunVodPlayerView.OnSeekClickListener() {
                    @Override
                    public void click(int progress, int total) {
                        // The total > 0 check avoids division by zero. The bar shows a percentage:
                        // progress 30 of total 120 gives 30 * 100 / 120 = 25.
                        if (total > 0) {
                            if (videoViewHolder.video_seek != null) {
                                videoViewHolder.video_seek.setProgress(progress * 100 / total);
                            }
                        }
                    }
                });
            }

            videoViewHolder.tv_title.setText(itemBean.Title);
            videoViewHolder.tv_desc.setText(itemBean.Description);
            // A recycled card keeps the last card's tag views: back to the layout's defaults first.
            videoViewHolder.tag_1.setVisibility(View.VISIBLE);
            videoViewHolder.tag_2.setVisibility(View.GONE);
            videoViewHolder.tag_3.setVisibility(View.GONE);

            // Null or empty Tags make tag_1 INVISIBLE, so it keeps its space. Otherwise the string
            // is split on commas and up to three parts fill the tags. For example, "a,b" sets
            // tag_1 and shows tag_2, while "a,b,c,d" shows three tags and drops "d".
            if (itemBean.Tags != null&&!itemBean.Tags.equals("")) {
                String[] split = itemBean.Tags.split(",");
                // String.split drops trailing empty strings, so input such as "," yields an empty
                // array, which is treated as having no tags.
                if (split.length==0){
                    videoViewHolder.tag_1.setVisibility(View.INVISIBLE);
                }else{
                    videoViewHolder.tag_1.setText(split[0]);
                    if (split.length>1){
                        videoViewHolder.tag_2.setText(split[1]);
                        videoViewHolder.tag_2.setVisibility(View.VISIBLE);
                    }
                    if (split.length>2){
                        videoViewHolder.tag_3.setText(split[2]);
                        videoViewHolder.tag_3.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                videoViewHolder.tag_1.setVisibility(View.INVISIBLE);
            }
            videoViewHolder.like_number.setText(String.valueOf(itemBean.likeNum));
            videoViewHolder.comment_number.setText(String.valueOf(itemBean.commentNum));
            if (itemBean.smallAvatar != null) {
                Glide.with(context)
                        .load(itemBean.smallAvatar)
                        .into(videoViewHolder.head);
            }
            // The plain tag holds VideoId, which like() reads as a String. The keyed tags
            // R.id.like and R.id.like_number hold the 0 or 1 state and the count.
            videoViewHolder.like.setTag(itemBean.VideoId);
            videoViewHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    like((ImageView)view, itemBean, videoViewHolder);
                }
            });
            // The active icon needs isLike == 1 and a login user id other than the string "0". The
            // state tag stores the matching 0 or 1, so like() knows which request to send.
            if (itemBean.isLike ==1&& !MyApplication.getInstance().getLoginUserId().equals("0")) {
                videoViewHolder.like.setImageResource(R.drawable.btn_homepage_like_active);
                videoViewHolder.like.setTag(R.id.like, 1);
            } else {
                videoViewHolder.like.setImageResource(R.drawable.btn_homepage_like);
                videoViewHolder.like.setTag(R.id.like, 0);
            }
            videoViewHolder.like.setTag(R.id.like_number, itemBean.likeNum);

            videoViewHolder.comment.setTag(itemBean.VideoId);
            videoViewHolder.comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The plain tag set above holds VideoId, so the cast to String matches what
                    // was stored.
                    comment((String) view.getTag());
                }
            });
            videoViewHolder.collect.setTag(itemBean.VideoId);
            videoViewHolder.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collect((String) view.getTag(),(ImageView) view, itemBean);

                }
            });
            // Same rule as for likes: the active icon needs isCollection == 1 and a login user id
            // other than "0". The R.id.collect tag mirrors it for collect().
            if (itemBean.isCollection==1&& !MyApplication.getInstance().getLoginUserId().equals("0")){
                videoViewHolder.collect.setImageResource(R.drawable.btn_homepage_collect_active);
                videoViewHolder.collect.setTag(R.id.collect,1);
            }else{
                videoViewHolder.collect.setImageResource(R.drawable.btn_homepage_collect);
                videoViewHolder.collect.setTag(R.id.collect,0);
            }
            // UserId is stored as an Integer tag and unboxed in the click, so member_center
            // receives the author's id.
            videoViewHolder.userHeadLayout.setTag(itemBean.UserId);
            videoViewHolder.userHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    member_center((int) view.getTag());
                }
            });
            // The follow button is hidden once the author is followed. follow() hides it as well
            // after a successful request.
            if (itemBean.isFollower==1){
                videoViewHolder.head_add.setVisibility(View.INVISIBLE);
            } else {
                videoViewHolder.head_add.setVisibility(View.VISIBLE);
            }
            videoViewHolder.head_add.setTag(itemBean.UserId);
            videoViewHolder.head_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    follow(MyApplication.getInstance().getLoginUserId(), (Integer) view.getTag(),view, itemBean);
                }
            });

            videoViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the bind-time position captured by this listener. The fragment's
                    // callback resolves it against datas.
                    if (shareInterface != null)
                        shareInterface.onClick(position);
                }
            });

        }

        /**
         * Requires a logged-in user, and otherwise opens the login screen. The R.id.collect tag
         * picks the request: 0 posts to VIDEO_COLLECT_URL and 1 posts to VIDEO_UNCOLLECT_URL. Only
         * response code 0 flips the icon, the tag and the bean's isCollection. Errors and other
         * codes leave the card unchanged.
         */
        protected void collect(String videoId, final ImageView imageView, final VideoBean itemBean) {
            final User currentUser = MyApplication.getInstance().getLoginUser();
            if (currentUser==null){
                startActivity(new Intent(getContext(), LoginMainActivity.class));
                return;
            }
            if ((int)imageView.getTag(R.id.collect)==0){
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_COLLECT_URL)
                            .addParams("userId", currentUser.getUserIdStr())
                            .addParams("videoId", videoId + "")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LoginBean loginBean = gson.fromJson(response, new TypeToken<LoginBean>() {
                                    }.getType());
                                    if (loginBean.code == 0) {
                                        imageView.setImageResource(R.drawable.btn_homepage_collect_active);
                                        imageView.setTag(R.id.collect,1);
                                        itemBean.isCollection = 1;
                                    }
                                }
                            });
            }else{
                OkHttpUtils.post()
                        .url(HttpContants.VIDEO_UNCOLLECT_URL)
                        .addParams("userId", currentUser.getUserIdStr())
                        .addParams("videoId", videoId + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LoginBean loginBean = gson.fromJson(response, new TypeToken<LoginBean>() {
                                }.getType());
                                if (loginBean.code == 0) {
                                    imageView.setImageResource(R.drawable.btn_homepage_collect);
                                    imageView.setTag(R.id.collect,0);
                                    itemBean.isCollection = 0;
                                }
                            }
                        });
            }

        }

        /**
         * Opens the login screen when no user is logged in. Otherwise it opens
         * VideoCommentActivity with the video id as the "videoId" extra.
         */
        protected void comment(String VideoId) {
            User user = MyApplication.getInstance().getLoginUser();
            if (user == null) {
                startActivity(new Intent(getContext(), LoginMainActivity.class));
            } else {
                Intent intent = new Intent(getContext(), VideoCommentActivity.class);
                intent.putExtra("videoId", VideoId);
                startActivity(intent);
            }
        }

        /**
         * Uses the same login check as collect. The R.id.like tag chooses between like and unlike,
         * and the plain tag supplies the video id. Example: an unliked card with count 5 sends the
         * like request, and on success the count becomes 6 in the text, in the R.id.like_number
         * tag and in the bean, while the state tag becomes 1. Unliking decrements the count the
         * same way.
         */
        protected void like(final ImageView imageView, final VideoBean itemBean, final VideoViewHolder videoViewHolder) {
            User currentUser = MyApplication.getInstance().getLoginUser();
            if (currentUser == null) {
                startActivity(new Intent(getContext(), LoginMainActivity.class));
            } else {
                int tag = (int) imageView.getTag(R.id.like);
                final String videoId = (String) imageView.getTag();
                if (tag == 0) {
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_LIKE_URL)
                            .addParams("userId", currentUser.getUserIdStr())
                            .addParams("videoId", videoId)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LoginBean loginBean = gson.fromJson(response, new TypeToken<LoginBean>() {}.getType());
                                    // Codes 0 and 2 both mark the video as liked and add one to
                                    // the count, while cancelling accepts only code 0. The count
                                    // changes locally, in the card and its bean, and is not
                                    // reloaded.
                                    if (loginBean.code == 0||loginBean.code==2) {
                                        imageView.setImageResource(R.drawable.btn_homepage_like_active);
                                        int likeNum = (int) imageView.getTag(R.id.like_number);
                                        videoViewHolder.like_number.setText(String.valueOf(++likeNum));
                                        imageView.setTag(R.id.like_number, likeNum);
                                        imageView.setTag(R.id.like, 1);
                                        itemBean.isLike = 1;
                                        itemBean.likeNum = likeNum;
                                    }
                                }
                            });
                } else {
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_UNLIKE_URL)
                            .addParams("userId", currentUser.getUserIdStr())
                            .addParams("videoId", videoId)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LoginBean loginBean = gson.fromJson(response, new TypeToken<LoginBean>() {
                                    }.getType());
                                    if (loginBean.code == 0) {
                                        imageView.setImageResource(R.drawable.btn_homepage_like);
                                        int likeNum = (int) imageView.getTag(R.id.like_number);
                                        videoViewHolder.like_number.setText(String.valueOf(--likeNum));
                                        imageView.setTag(R.id.like_number, likeNum);
                                        imageView.setTag(R.id.like, 0);
                                        itemBean.isLike = 0;
                                        itemBean.likeNum = likeNum;
                                    }
                                }
                            });
                }
            }
        }

        /**
         * Opens the author's member page, passing the id as the int extra "UserId".
         */
        protected void member_center(int UserId) {
            Intent intent = new Intent(getContext(), MemberCenterActivity.class).putExtra("UserId",UserId);
            startActivity(intent);
        }

        /**
         * Uses the same login check as the other actions. The request is a GET with the login user
         * id string and the card author's id as teacherId. Code 0 shows the first toast, hides the
         * plus view and marks the bean as followed. Any other code shows the second toast and
         * changes nothing else, and network errors are ignored.
         */
        private void follow(String UserId, int teacherId, final View view, final VideoBean itemBean) {
            Intent intent;
            User user = MyApplication.getInstance().getLoginUser();
            if (user == null) {
                intent = new Intent(MyApplication.sContext, LoginMainActivity.class);
                startActivity(intent);
            } else {
                OkHttpUtils.get().url(HttpContants.COURSE_FOLLOW_TEACHER_URL)
                        .addParams("userId", UserId)
                        .addParams("teacherId", String.valueOf(teacherId))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                FollowSuccess followSuccess = gson.fromJson(response, FollowSuccess.class);
                                if (followSuccess.getCode() == 0) {
                                    AbToastUtil.showToast(MyApplication.sContext,"关注成功");
                                   if (view!=null){
                                       view.setVisibility(View.INVISIBLE);
                                   }
                                   itemBean.isFollower = 1;
                                } else {
                                    AbToastUtil.showToast(MyApplication.sContext,"已经关注");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Callback from the adapter's share button to the fragment, carrying the adapter position of
     * the card that was tapped.
     */
    public interface OnShareInterface {
        void onClick(int position);
    }
}
