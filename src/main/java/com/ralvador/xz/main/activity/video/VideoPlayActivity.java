/*
 * Shows a vertical, page-snapping feed of full-screen video cards that opens on the video the
 * caller tapped and loads more pages from the server when the user drags past the end. onCreate
 * reads the opened video, the page number, the loaded list and an optional user id from the Intent
 * extras, then hands the list to ListVideoAdapter, which binds a player, texts, tags and like,
 * collect, follow, comment and share controls on each card. On each settled snap the scroll
 * listener stops the previous card's player and starts the snapped one, recording it in
 * previewHolder and allPlayer. The lifecycle callbacks then use those two fields to start, stop or
 * release playback. Like, collect and follow taps post to the server and, on success, update both
 * the view tags and the VideoBean held in datas.
 */
package com.ralvador.xz.main.activity.video;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.andbase.library.util.AbToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MemberCenterActivity;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class VideoPlayActivity extends AppCompatActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until setContentView and that call
     * have run.
     */
    @ViewInject(R.id.rv_page2) RecyclerView rvPage2;
    private LinearLayoutManager layoutManager;
    private ListVideoAdapter videoAdapter;

    /**
     * Adapter index of the opened video. It is set in onCreate before the first layout pass, so
     * onHolder can give autoplay to the card at this index.
     */
    private int curPos = 0;
    /**
     * Last page number fetched. It starts from the caller's value, requestNextPage raises it
     * before each request, and a failed request lowers it again.
     */
    private int currPage = 1 ;
    /**
     * Item count of the last page received; while it is at least pageSize, another page is assumed
     * to exist. Starting at 12 lets the first drag at the end send a request. Example: a reply
     * with 5 items sets it to 5, and because 5 < 12 no later drag fetches again.
     */
    private int currPageSize = 12;
    /**
     * Replaced in onCreate by the list from the Intent and passed to the adapter's constructor.
     * requestNextPage appends to this list and then notifies the adapter.
     */
    private List<VideoBean> datas = new ArrayList<>();
    private Gson gson = new Gson() ;
    private int pageSize = 12 ;
    /**
     * The video the user tapped; its VideoId selects curPos.
     */
    private VideoBean openedVideo;
    /**
     * Creator id from the Intent. Above zero, further pages come from the per-user list endpoint
     * instead of the hot-video list.
     */
    private int userId;
    private int totalPage = 1 ;
    /**
     * Players that have been the current card. pauseAllPlayer stops each of them except the
     * current one, and stopAllPlayer stops all of them.
     */
    private List<AliyunVodPlayerView> allPlayer = new ArrayList<>();
    /**
     * Holder of the card last snapped to, or bound at curPos. The lifecycle callbacks and the
     * return button start, stop or release its player.
     */
    RecyclerView.ViewHolder previewHolder ;
    /**
     * Attached to rvPage2 so each fling settles on one full-height card; the scroll listener asks
     * it which card that is.
     */
    private PagerSnapHelper snapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // This activity must be started with extras that carry the itemClickGoods, currPage, data
        // and userId keys, because getExtras() is null for an Intent without extras.
        Bundle bundle = intent.getExtras();
        openedVideo = (VideoBean)bundle.getSerializable("itemClickGoods");
        // getInt gives 0 for a missing key. A caller that omits currPage makes the first extra
        // request ask for page 1, and an omitted userId selects the hot-video endpoint.
        currPage = bundle.getInt("currPage");
        datas = (List<VideoBean>)bundle.getSerializable("data");
        userId = bundle.getInt("userId");
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPage2);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPage2.setLayoutManager(layoutManager);
        videoAdapter = new ListVideoAdapter(datas);
        rvPage2.setAdapter(videoAdapter);
        // Linear search by VideoId. If no item matches, curPos stays 0 and the feed opens on the
        // first card. Each VideoId in datas must be non-null for equals to be called on it.
        for(int i =0 ; i< datas.size();i++) {
            if (datas.get(i).VideoId.equals(openedVideo.VideoId)) {
                curPos = i;
                break;
            }
        }
        // This runs before the first layout, when no child is attached, so both
        // find*VisibleItemPosition calls return RecyclerView.NO_POSITION (-1). Any n >= 0 then
        // fails both comparisons and falls through to scrollToPosition(n).
        MoveToPosition(layoutManager, rvPage2, curPos);

        // After each later snap, playback is driven by the scroll listener. The opening card is
        // started by setAutoPlay in onHolder.
        addListener();

        ImageView btn_return = findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the current card's player before finish(). The activity's own onDestroy
                // then runs pauseAllPlayer and releases the same player again.
                if(previewHolder != null && previewHolder instanceof VideoViewHolder ) {
                    ((VideoViewHolder) previewHolder).mp_video.onDestroy();
                }
                finish();
            }
        });

        // The adapter reports only the position of the tapped share button, and the activity looks
        // the item up in datas. Adapter positions therefore have to match the order of datas.
        videoAdapter.setOnShareInterface(new OnShareInterface() {
            @Override
            public void onClick(int position) {
                showDialog(datas.get(position));
            }
        });


    }

    /**
     * Offers two actions for one video. Report opens JuBaoActivity with the video id and the
     * creator id. Share builds a link from SHARE_VIDEO_URL plus the bean's getId() and passes the
     * title and description to ShareUtils. Each callback dismisses the dialog first.
     */
    private void showDialog(final VideoBean videoBean){

        final SelectDialog  selectDialog = new SelectDialog(this);
        selectDialog.setCallback(new SelectDialog.ResultCallback() {
            @Override
            public void onJuBao() {
                selectDialog.dismiss();
                // UserId is appended to an empty string, so the createId extra is stored as a
                // String rather than an int. The receiving screen has to read it as a string.
                startActivity(new Intent(VideoPlayActivity.this,JuBaoActivity.class).putExtra("videoId",videoBean.VideoId).putExtra("createId",videoBean.UserId+""));
            }

            @Override
            public void onShare() {
                selectDialog.dismiss();
                ShareUtils shareUtils =new ShareUtils();
                shareUtils.share(VideoPlayActivity.this,HttpContants.SHARE_VIDEO_URL+videoBean.getId(),videoBean.Title,videoBean.Description);
            }
        });
        selectDialog.show();

    }

    /**
     * Drives playback from scroll-state changes. A settled snap switches which card plays, and a
     * drag that cannot move further down asks for the next page.
     */
    private void addListener() {
        rvPage2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // findSnapView returns the card the helper aligns to. It returns null when
                        // the layout has no children, and then nothing changes.
                        View view = snapHelper.findSnapView(layoutManager);
                        if (view == null) {
                            return;
                        }
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);

                        // The previous card is stopped only when the snap landed on a different
                        // card. A small drag that settles back on the same card does not interrupt
                        // it.
                        if (previewHolder != null && previewHolder!= holder && previewHolder instanceof VideoViewHolder) {
                            ((VideoViewHolder) previewHolder).mp_video.onStop();
                        }

                        if(holder!= null && holder instanceof VideoViewHolder) {
                            // checkVideo decides whether playback is allowed right now. When it
                            // returns false, every tracked player is stopped instead of this one
                            // being started.
                            if(MyApplication.getInstance().checkVideo()){
                                // A paused player resumes where it stopped. Otherwise, for a new
                                // card or one that is not playing, autoplay is set and reTry
                                // reloads the source so playback begins again. A card that is
                                // still previewHolder and already playing is left alone.
                                VideoViewHolder videoHolder = ((VideoViewHolder) holder);
                                //如果关闭自动播放后的视频数据重新播放逻辑，否则改用
                                if (videoHolder.mp_video.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                                    ((VideoViewHolder) holder).mp_video.start();
                                } else if (holder != previewHolder || !videoHolder.mp_video.isPlaying()) {
                                    ((VideoViewHolder) holder).mp_video.setAutoPlay(true);
                                    ((VideoViewHolder) holder).mp_video.reTry();
                                }
                            }else{
                                stopAllPlayer();
                            }
                            // The player is recorded even when playback was refused, so later
                            // pause and stop sweeps reach it.
                            allPlayer.add(((VideoViewHolder) holder).mp_video);
                            // From here previewHolder is the snapped card, which the
                            // pauseAllPlayer call just below leaves running while it stops every
                            // other tracked player.
                            previewHolder = holder;
                        }
                        //向上滑动顶部视力播放结束
                        pauseAllPlayer();

                        break;
                    // canScrollVertically(1) is false once the list cannot move further down. A
                    // drag that starts on the last card therefore triggers requestNextPage.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //向下滑动到底部时候
                        if(!rvPage2.canScrollVertically(1)){
                            requestNextPage();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;

                }
            }
        });
    }


    /**
     * Fetches the next page only while the previous page was full. Example: pageSize is 12 and the
     * last reply had 12 items, so currPage goes from 1 to 2 and page 2 is requested. A reply of 7
     * items then sets currPageSize to 7, and no later drag fetches again.
     */
    private void requestNextPage() {

        if(currPageSize >= pageSize){
            currPage++ ;
            String url = HttpContants.FIND_HOTVIDEO_URL + "?page="+currPage+"&psize="+pageSize ;
            // A positive userId from the Intent switches to the videoList endpoint. The page
            // parameters stay the same; createId names whose videos they are.
            if(userId > 0 ){
                url = HttpContants.VIDEO_USER_LIST_URL + "?page="+currPage+"&psize="+pageSize+"&createId="+userId ;
            }
            // The logged-in user's id is sent as an extra userId parameter on the same GET,
            // separate from the createId filter.
            OkHttpUtils.get()
                    .url(url)
                    .addParams("userId",MyApplication.getInstance().getLoginUserId())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int id) {

                            // The body is read as a TResultBean, and its result list holds this
                            // page's videos. Each item is appended in order to datas, so positions
                            // from earlier pages stay unchanged.
                            TResultBean<VideoBean> result = gson.fromJson(response, new TypeToken<TResultBean<VideoBean>>() {}.getType());
                            Iterator<VideoBean> iterator = result.result.iterator();
                            while (iterator.hasNext()) {
                                VideoBean videoBean = iterator.next();
                                datas.add(videoBean) ;
                            }

                            // Kept for the next requestNextPage check: fewer than pageSize items
                            // marks the last page.
                            currPageSize = result.result.size();
                            // notifyDataSetChanged rebinds the visible cards, so onHolder runs
                            // again for the current card.
                            videoAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The failed page is asked for again on the next drag.
                            currPage-- ;
                        }
                    });

        }
    }


    /**
     * RecyclerView 移动到当前位置，
     * @param manager   设置RecyclerView对应的manager
     * @param mRecyclerView  当前的RecyclerView
     * @param n  要跳转的位置
     */
    public static void MoveToPosition(LinearLayoutManager manager,RecyclerView mRecyclerView, int n) {
        // Three cases, chosen by where n sits relative to the visible range. When n is at or above
        // the first visible item, or below the last one, scrollToPosition only brings it into
        // view. When n is inside the range, the list scrolls by that child's top offset so the
        // child aligns with the top. Example: first 3, last 5, n 4 gives child index 1, and its
        // top in pixels becomes the scroll distance.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem ){
            mRecyclerView.scrollToPosition(n);
        } else if ( n <= lastItem ){
            // getChildAt takes an index among attached children, so n - firstItem turns the
            // adapter position into that index.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else{
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Binds each VideoBean to a full-screen card and handles its buttons. Like, comment, follow
     * and collect require a logged-in user and otherwise open LoginMainActivity. As an inner class
     * it uses the activity's gson, curPos, previewHolder, allPlayer and startActivity directly.
     */
    public class ListVideoAdapter  extends BaseRecAdapter<VideoBean,VideoViewHolder> {
        private OnShareInterface onShareInterface ;

        public void setOnShareInterface(OnShareInterface onShareInterface){
            this.onShareInterface = onShareInterface ;
        }

        public ListVideoAdapter(List<VideoBean> l) {
            super(l);
        }

        /**
         * Binds one card. Views are recycled, so the tags and the like, collect and follow states
         * are all set again here from the bean rather than left from an earlier card.
         */
        @Override
        public void onHolder(final VideoViewHolder holder, VideoBean data, final int position) {
            // Makes each card fill the RecyclerView, so the snap helper pages one video per
            // screen.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            final VideoBean videoBean = getData().get(position);

            // When the app-wide isPlayVideo flag is off, the player is not configured at all; only
            // the texts and buttons are bound.
            if(MyApplication.isPlayVideo) {
                holder.mp_video.setKeepScreenOn(true);
                //标题栏和控制栏是默认隐藏的，点击后标题栏和控制栏同时显示，隐藏是同时的
                holder.mp_video.setTitleBarCanShow(false);
                holder.mp_video.setControlBarCanShow(false);
                holder.mp_video.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                //循环播放
                holder.mp_video.setCirclePlay(true);

                // PLAY_PARAM_URL is a static field. After binding it holds the URL of the card
                // bound last, and it is read straight back here for the source and the scheme
                // test.
                PlayParameter.PLAY_PARAM_URL = videoBean.PlayUrl;
                //本地
                AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                asb.setSource(PlayParameter.PLAY_PARAM_URL);

                // 针对rtmp的url，设置一个标题
                Uri uri = Uri.parse(PlayParameter.PLAY_PARAM_URL);
                if ("rtmp".equals(uri.getScheme())) {
                    asb.setTitle("");
                }
                AliyunLocalSource source = asb.build();
                if (holder.mp_video != null) {
                    holder.mp_video.setLocalSource(source);
                    holder.mp_video.setCoverUri(videoBean.CoverURL);
                    holder.mp_video.setmCoverScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Only the opened card gets autoplay and becomes previewHolder at bind time; the
                // other cards wait for the scroll listener. If checkVideo refuses, the players
                // already in allPlayer are stopped, and this one is still tracked.
                if (position == curPos) {
                    if(MyApplication.getInstance().checkVideo()){
                        holder.mp_video.setAutoPlay(true);
                    }else{
                        stopAllPlayer();
                    }
                    previewHolder = holder;
                    allPlayer.add(holder.mp_video);
                }
            }


            holder.tv_title.setText(videoBean.Title);
            holder.tv_desc.setText(videoBean.Description);
            // A recycled card keeps the last card's tag views: back to the layout's defaults first.
            holder.tag_1.setVisibility(View.VISIBLE);
            holder.tag_2.setVisibility(View.GONE);
            holder.tag_3.setVisibility(View.GONE);

            if(videoBean.Tags != null && !videoBean.Tags.equals("")) {
                // Only the first three comma-separated tags are shown, and any more are ignored.
                String[] tags = videoBean.Tags.split(",");
                // Example: Tags "news,sport" splits into 2 parts, so tag_1 shows news, tag_2 shows
                // sport and is made visible, and tag_3 stays GONE from the reset above.
                holder.tag_1.setText(tags[0]);
                if(tags.length>1) {
                    holder.tag_2.setText(tags[1]);
                    holder.tag_2.setVisibility(View.VISIBLE);
                }
                if(tags.length>2) {
                    holder.tag_3.setText(tags[2]);
                    holder.tag_3.setVisibility(View.VISIBLE);
                }
            }else{ //如果没标签就隐藏标签框,用4，而不是gone
                holder.tag_1.setVisibility(View.INVISIBLE);
            }
            holder.like_number.setText(String.valueOf(videoBean.likeNum));
            holder.comment_number.setText(String.valueOf(videoBean.commentNum));

            if(videoBean.smallAvatar != null) {
                Glide.with(context).load(videoBean.smallAvatar).into(holder.head);
            }
            // The like view holds three tags. The plain tag is VideoId, R.id.like is the liked
            // flag (0/1) and R.id.like_number is the count. like() reads these instead of
            // videoBean, so repeated taps see the local state; a tap that succeeds updates
            // videoBean too, so a later bind shows it.
            holder.like.setTag(videoBean.VideoId);
            // The listener captures this bind's holder and bean, so a tap updates the bean that is
            // currently shown.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    like((ImageView)v,holder,videoBean);
                }
            });
            if(videoBean.isLike == 1){
                holder.like.setImageResource(R.drawable.btn_homepage_like_active);
                holder.like.setTag(R.id.like,1);
            }else{
                holder.like.setImageResource(R.drawable.btn_homepage_like);
                holder.like.setTag(R.id.like,0);
            }
            holder.like.setTag(R.id.like_number,videoBean.likeNum);
            // Comment and collect store VideoId as the plain tag and read it back as a String in
            // their listeners.
            holder.comment.setTag(videoBean.VideoId);
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment((String) v.getTag());
                }
            });
            holder.collect.setTag(videoBean.VideoId);
            holder.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect((String)v.getTag(),(ImageView) v, videoBean);
                }
            });
            // The R.id.collect tag holds the collected flag (0/1). collect() reads this flag, not
            // the bean, to choose between collect and uncollect.
            if(videoBean.isCollection == 1){
                holder.collect.setImageResource(R.drawable.btn_homepage_collect_active);
                holder.collect.setTag(R.id.collect,1);
            }else{
                holder.collect.setImageResource(R.drawable.btn_homepage_collect);
                holder.collect.setTag(R.id.collect,0);
            }
            // UserId is stored boxed and unboxed in the listener to open that creator's member
            // page.
            holder.userHeadLayout.setTag(videoBean.UserId);
            holder.userHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    member_center((Integer) v.getTag());
                }
            });
            if(videoBean.isFollower == 1) { //如果已经关注了，直接隐藏添加图标
                holder.head_add.setVisibility(View.INVISIBLE);
            } else {
                holder.head_add.setVisibility(View.VISIBLE);
            }
            holder.head_add.setTag(videoBean.UserId);
            holder.head_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the logged-in user's id and the creator's id from the tag. follow()
                    // hides this + view only when the server reports success.
                    follow(MyApplication.getInstance().getLoginUserId(),(int)v.getTag(),v, videoBean);
                }
            });
            // The position captured at bind time is handed to the share callback. Pages are only
            // appended, so earlier items keep their positions as datas grows.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onShareInterface != null){
                        onShareInterface.onClick(position);
                    }
                }
            });

        }

        @Override
        public VideoViewHolder onCreateHolder() {
            // Each holder inflates item_home_vedio, whose ids VideoViewHolder looks up.
            return new VideoViewHolder(getViewByRes(R.layout.item_home_vedio));
        }

        /**
         * Toggles the like on the server based on the R.id.like tag rather than videoBean.isLike.
         * On code 0 the icon, the count text, both tags and the bean change together. Any other
         * code shows the server's message, and a network error changes nothing. Example: tag 0 and
         * count 7 post to VIDEO_LIKE_URL, then the count shows 8 and the tag becomes 1.
         */
        protected void like(final ImageView imageView, final VideoViewHolder holder, final VideoBean videoBean){
            final User user = MyApplication.getInstance().getLoginUser();
            if(user!=null) {
                // onHolder sets this tag on every bind, so unboxing it for the comparison finds a
                // value.
                Integer like = (Integer)imageView.getTag(R.id.like);
                final String tag = (String)imageView.getTag();
                if(like == 0) {
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_LIKE_URL)
                            .addParams("userId", user.getUserIdStr())
                            .addParams("videoId", String.valueOf(tag))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    // Only the reply's code and message fields are used.
                                    LoginBean loginBean = gson.fromJson(response,new TypeToken<LoginBean>(){}.getType()) ;
                                    if(loginBean.code == 0){
                                        imageView.setImageResource(R.drawable.btn_homepage_like_active);
                                        // The count is read from the tag, not from the text, so
                                        // the shown number and the tag stay in step across taps.
                                        int num = (int)imageView.getTag(R.id.like_number);
                                        holder.like_number.setText(String.valueOf(num+1));
                                        imageView.setTag(R.id.like_number,num+1);
                                        imageView.setTag(R.id.like,1);
                                        videoBean.likeNum = num+1;
                                        videoBean.isLike = 1;
                                    }else{
                                        AbToastUtil.showToast(MyApplication.sContext,loginBean.message);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }
                            });
                }else{
                    // Mirrors the like branch: the count drops by one and the flag becomes 0.
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_UNLIKE_URL)
                            .addParams("userId", user.getUserIdStr())
                            .addParams("videoId", String.valueOf(tag))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    LoginBean loginBean = gson.fromJson(response,new TypeToken<LoginBean>(){}.getType()) ;
                                    if(loginBean.code == 0){
                                        imageView.setImageResource(R.drawable.btn_homepage_like);
                                        int num = (int)imageView.getTag(R.id.like_number);
                                        holder.like_number.setText(String.valueOf(num-1));
                                        imageView.setTag(R.id.like_number,num-1);
                                        imageView.setTag(R.id.like,0);
                                        videoBean.likeNum = num-1;
                                        videoBean.isLike = 0;
                                    }else{
                                        AbToastUtil.showToast(MyApplication.sContext,loginBean.message);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }
                            });
                }

            }else{
                startActivity(new Intent(MyApplication.sContext,LoginMainActivity.class));
            }

        }
        /**
         * Opens VideoCommentActivity with the id as the videoId extra when a user is logged in.
         * The Intent is built on the application context but started from this activity.
         */
        protected void comment(String videoId_str){
            final User user = MyApplication.getInstance().getLoginUser();
            if(user!=null) {
                Intent intent = new Intent(MyApplication.sContext, VideoCommentActivity.class);
                intent.putExtra("videoId",videoId_str);
                startActivity(intent);
            }else{
                startActivity(new Intent(MyApplication.sContext,LoginMainActivity.class));
            }
        }

        /**
         * Follows the creator on the server with a GET. Code 0 shows a success toast, hides the +
         * view and marks the bean, so a rebind keeps it hidden. Any other code shows the other
         * toast and leaves the view as it was. The id sent is the userId argument; the local user
         * lookup only decides whether login is needed.
         */
        private void follow(String userId,int teacherId,final View v, final VideoBean videoBean){

            final User user = MyApplication.getInstance().getLoginUser();
            if(user !=null){

                OkHttpUtils.get().url(HttpContants.COURSE_FOLLOW_TEACHER_URL).addParams("userId",userId).addParams("teacherId",String.valueOf(teacherId)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        FollowSuccess followSuccess =  gson.fromJson(response,FollowSuccess.class);
                        if(followSuccess.getCode() == 0){
                            AbToastUtil.showToast(MyApplication.sContext,"关注成功");
                            if(v != null){
                                v.setVisibility(View.INVISIBLE);
                            }
                            videoBean.isFollower = 1;
                        }else{
                            AbToastUtil.showToast(MyApplication.sContext,"已经关注");
                        }

                    }
                });
            }else{
                startActivity(new Intent(MyApplication.sContext,LoginMainActivity.class));
            }

        }

        /**
         * Follows the same pattern as like(). The R.id.collect tag chooses collect or uncollect,
         * and on code 0 the icon, the tag and the bean's isCollection switch together. The video
         * id is the plain tag, passed in by the listener.
         */
        protected void collect(String videoId_str, final ImageView imageView, final VideoBean videoBean){
            final User user = MyApplication.getInstance().getLoginUser();
            if(user!=null) {
                // The cast unboxes the tag that onHolder sets on every bind.
                int collect = (int)imageView.getTag(R.id.collect);
                if(collect == 0) {
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_COLLECT_URL)
                            .addParams("userId", user.getUserIdStr())
                            .addParams("videoId", String.valueOf(videoId_str))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    LoginBean loginBean = gson.fromJson(response,new TypeToken<LoginBean>(){}.getType()) ;
                                    if(loginBean.code == 0){
                                        imageView.setImageResource(R.drawable.btn_homepage_collect_active);
                                        imageView.setTag(R.id.collect,1);
                                        videoBean.isCollection = 1;
                                    }else{
                                        AbToastUtil.showToast(MyApplication.sContext,loginBean.message);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }
                            });
                }else{
                    OkHttpUtils.post()
                            .url(HttpContants.VIDEO_UNCOLLECT_URL)
                            .addParams("userId", user.getUserIdStr())
                            .addParams("videoId", String.valueOf(videoId_str))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    LoginBean loginBean = gson.fromJson(response,new TypeToken<LoginBean>(){}.getType()) ;
                                    if(loginBean.code == 0){
                                        imageView.setImageResource(R.drawable.btn_homepage_collect);
                                        imageView.setTag(R.id.collect,0);
                                        videoBean.isCollection = 0;
                                    }else{
                                        AbToastUtil.showToast(MyApplication.sContext,loginBean.message);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }
                            });
                }

            }else{
                startActivity(new Intent(MyApplication.sContext,LoginMainActivity.class));
            }

        }

        /**
         * Opens the creator's page without a login check and passes UserId as an int extra.
         */
        protected void member_center(int userId){
            Intent intent = new Intent(MyApplication.sContext,MemberCenterActivity.class);
            intent.putExtra("UserId",userId);
            startActivity(intent);
        }
    }

    /**
     * Looks up every view of one card once, when the holder is created, so onHolder binds without
     * further findViewById calls.
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public View rootView;

        public AliyunVodPlayerView mp_video;
        public TextView tv_title;
        public TextView tv_desc;
        public TextView tag_1;
        public TextView tag_2;
        public TextView tag_3;
        public CircleImageView head ;
        public ImageView head_add ;
        public ImageView like;
        public ImageView comment;
        public ImageView collect;
        public TextView like_number;
        public TextView comment_number;
        public ImageView share;
        public RelativeLayout userHeadLayout;

        public VideoViewHolder(View v) {
            super(v);
            rootView = v ;

            mp_video = (AliyunVodPlayerView) v.findViewById(R.id.mp_video);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_desc = (TextView) v.findViewById(R.id.tv_desc);
            tag_1 = (TextView) v.findViewById(R.id.tag_1);
            tag_2 = v.findViewById(R.id.tag_2);
            tag_3 = v.findViewById(R.id.tag_3);
            head = (CircleImageView)v.findViewById(R.id.head);
            head_add = (ImageView)v.findViewById(R.id.head_add);
            like = (ImageView)v.findViewById(R.id.like);
            comment = (ImageView)v.findViewById(R.id.comment);
            collect = (ImageView)v.findViewById(R.id.collect);
            like_number = (TextView)v.findViewById(R.id.like_number);
            comment_number =(TextView)v.findViewById(R.id.comment_number);
            share = v.findViewById(R.id.share);
            userHeadLayout = v.findViewById(R.id.userHeadLayout);

        }

    }

    /**
     * Calls onStop on every tracked player except the one in previewHolder. It casts
     * previewHolder, so a VideoViewHolder must already have been recorded.
     */
    private void pauseAllPlayer() {
        for(AliyunVodPlayerView aliyunVodPlayerView : allPlayer){
            if(aliyunVodPlayerView!=((VideoViewHolder)previewHolder).mp_video){
                aliyunVodPlayerView.onStop();
            }
        }
    }

    /**
     * Calls onStopPlay on every tracked player, the current one included. It is used when
     * checkVideo refuses playback.
     */
    private void stopAllPlayer() {

        for(AliyunVodPlayerView aliyunVodPlayerView : allPlayer){
            aliyunVodPlayerView.onStopPlay();
        }
    }

    /**
     * Callback from the adapter's share buttons to the activity, given the item's adapter
     * position.
     */
    public  interface OnShareInterface {
        public void onClick(int position);
    }

    /**
     * super.onBackPressed usually finishes the activity. After it, every player but the current
     * one is stopped and the current one is released.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        pauseAllPlayer();
        if(previewHolder != null && previewHolder instanceof VideoViewHolder ) {
            ((VideoViewHolder) previewHolder).mp_video.onDestroy();
        }
    }

    /**
     * On return to the screen, the current card is restarted if checkVideo allows it; otherwise
     * every tracked player is stopped. Nothing happens before the first card has been recorded.
     */
    @Override
    public void onResume(){
        Log.d("videoplay","onResume");
        if(previewHolder != null  && previewHolder instanceof VideoViewHolder ) {
            if(MyApplication.getInstance().checkVideo()){
                ((VideoViewHolder) previewHolder).mp_video.start();
            }else{
                stopAllPlayer();
            }
        }
        super.onResume();
    }

    /**
     * Stops every tracked player, the current one included, so nothing plays while the activity is
     * not in front.
     */
    @Override
    public void onPause(){
        Log.d("videoplay","isPause");
        pauseAllPlayer();
        if(previewHolder != null  && previewHolder instanceof VideoViewHolder ) {
            ((VideoViewHolder) previewHolder).mp_video.onStop();
        }
        super.onPause();
    }

    /**
     * Stops the other players and releases the current card's player before the activity goes
     * away.
     */
    @Override
    public void onDestroy(){
        Log.d("videoplay","onDestroy");
        pauseAllPlayer();
        if(previewHolder != null && previewHolder instanceof VideoViewHolder ) {
            ((VideoViewHolder) previewHolder).mp_video.onDestroy();
        }
        super.onDestroy();
    }

}
