/*
 * Shows a course lesson in a video player with the course's lesson list beside it, and sends
 * study-progress and favourite requests to the server. onCreate reads the chosen lesson, the
 * grouped lesson list and the course detail from the launching Intent, marks the chosen lesson,
 * fills the views in initData and sets up playback. Tapping a lesson in the list switches the
 * video source, moves the selection mark and records that lesson. The favourite button sends a
 * collect or cancel request depending on mDetail's collect flag, and each successful reply flips
 * that flag, so taps alternate between the two.
 */
package com.ralvador.xz.main.activity.course;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.andbase.library.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.adapter.MyExtendableListViewAdapter;
import com.ralvador.xz.main.bean.CancelCollectBean;
import com.ralvador.xz.main.bean.CategoryBean;
import com.ralvador.xz.main.bean.CategoryGBean;
import com.ralvador.xz.main.bean.CourseDetailBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

public class CoursePlayActivity extends AppCompatActivity {
    /**
     * Index of the group holding the lesson the activity opened with; initData expands this group.
     * It stays 0 when no lesson matches.
     */
    private int curPos = 0;
    MyExtendableListViewAdapter adapter;
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    /**
     * Lesson passed in under "itemClickGoods". Child clicks do not replace it, so share and the
     * first recordCourseTask call use this lesson.
     */
    private CategoryBean itemData;
    private CourseDetailBean.DataBean  mDetail;
    /**
     * Groups of lessons from "allGoods"; each group's child list holds CategoryBean lessons whose
     * flagSelected marks the current one.
     */
    private List<CategoryGBean> mData;

    @ViewInject(R.id.ratingBar)
    public RatingBar ratingBar;

    @ViewInject(R.id.class_num)
    public TextView class_num;

    @ViewInject(R.id.learn_num)
    public TextView learn_num;

    @ViewInject(R.id.collect)
    public TextView collect;

    @ViewInject(R.id.credit)
    public TextView credit;

    @OnClick(R.id.collect)
    public void collect(View view){
        // "0" means not yet collected and "1" means collected, matching the "取消" label initData
        // sets for "1"; any other value does nothing, and a null flag throws.
        if (mDetail.getCollect().equals("0")){
            doCollect();
        }else if (mDetail.getCollect().equals("1")){
            cancelCollect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);



        setContentView(R.layout.activity_course_play);
        // The extras must carry all three keys: a missing "allGoods" or "itemClickGoods" fails at
        // the loop below, and a missing "detail" fails in initData.
        Bundle bl = getIntent().getExtras();
        itemData = (CategoryBean) bl.getSerializable("itemClickGoods");
          mData = (List<CategoryGBean>) bl.getSerializable("allGoods");
          mDetail = (CourseDetailBean.DataBean)bl.getSerializable("detail");
        // 标记当前课时为选中，并记录其所在分组
        for(int j=0;j<mData.size();j++)
            for (int k=0;k<mData.get(j).child.size();k++){
                // Lessons match by id; if several match, curPos ends at the last matching group,
                // and each match is flagged.
                if (mData.get(j).child.get(k).getId()==itemData.getId()){
                    mData.get(j).child.get(k).flagSelected=true;
                    curPos = j;
                }
            }
//        初始化播放器
        ViewUtils.inject(this);
        initData();
        mAliyunVodPlayerView = (AliyunVodPlayerView)findViewById(R.id.video_view);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        // checkVideo false hides the control bar; the same check below decides between autoplay
        // and a stop plus a WIFI-only toast.
        if (!MyApplication.getInstance().checkVideo()){
            mAliyunVodPlayerView.setControlBarCanShow(false);
        }
        if (MyApplication.isPlayVideo){

            //保持屏幕常亮
            mAliyunVodPlayerView.setKeepScreenOn(true);
            PlayParameter.PLAY_PARAM_URL = itemData.videoUrl;
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            alsb.setSource(PlayParameter.PLAY_PARAM_URL);
            Uri parse = Uri.parse(PlayParameter.PLAY_PARAM_URL);
            // RTMP streams get an empty title; other schemes keep the builder's default.
            if ("rtmp".equals(parse.getScheme())) {
                alsb.setTitle("");
            }
            AliyunLocalSource as = alsb.build();

            //本地播放
            if (null != mAliyunVodPlayerView) {
                mAliyunVodPlayerView.setLocalSource(as);
            }
            if (MyApplication.getInstance().checkVideo()){
                mAliyunVodPlayerView.setAutoPlay(true);
            }else{
                mAliyunVodPlayerView.onStopPlay();
                AbToastUtil.showToast(MyApplication.sContext,"WIFI才可观看");
            }


        mAliyunVodPlayerView.setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            @Override
            public void orientationChange(boolean isFullScreen, AliyunScreenMode currentMode) {
                if (isFullScreen) {
                    Log.d("play", "dd");




                }
            }
        });
        // 绑定全屏点击
        mAliyunVodPlayerView.setOnFullClickListener(new AliyunVodPlayerView.OnFullClickListener() {
            @Override
            public void click(AliyunScreenMode currentMode) {
                // 小屏时恢复固定高度，否则铺满
                if(currentMode == AliyunScreenMode.Small){
                    RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(MyApplication.sContext,280));
                    mAliyunVodPlayerView.setLayoutParams(smallParams);
                }else{
                    RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mAliyunVodPlayerView.setLayoutParams(fullParams);
                }
            }
        });


        // 绑定屏幕旋转监听
        mAliyunVodPlayerView.setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            @Override
            public void orientationChange(boolean isFullScreen, AliyunScreenMode currentMode) {
                // 小屏模式处理
                if(currentMode == AliyunScreenMode.Small){
                    if(isFullScreen){

                        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(MyApplication.sContext,280));
                        mAliyunVodPlayerView.setLayoutParams(smallParams);
                    }
                }else{
                    RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mAliyunVodPlayerView.setLayoutParams(fullParams);
                }
            }
        });

        // This call and the listener bindings above run only when isPlayVideo is true. startStudy
        // below runs on every open.
        recordCourseTask(String.valueOf(itemData.courseTaskId));
    }
        // Runs on every open, whether or not playback was set up above.
        startStudy();
    }
    /**
     * Rounds dips to pixels by adding 0.5 before truncating: 280 dip at density 2.0 gives 560.5,
     * which becomes 560; at density 1.5 it gives 420.5, which becomes 420.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then the player is released.
        if (null !=mAliyunVodPlayerView){
            mAliyunVodPlayerView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Pauses the player before the superclass pause so playback stops as the activity leaves
        // the foreground.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        //从后台恢复时，如果允许播放，则继续播放
        if (mAliyunVodPlayerView != null && MyApplication.getInstance().checkVideo()) {
            mAliyunVodPlayerView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        //退出播放器
        if (null != mAliyunVodPlayerView) {
            mAliyunVodPlayerView.onDestroy();
        }
        super.onDestroy();
    }
    /**
     * Releases the player before finishing, as onBackPressed does.
     */
    @OnClick(R.id.htv_shopview_back)
    public void btn_return(View v){
        //退出播放器
        if (null != mAliyunVodPlayerView) {
            mAliyunVodPlayerView.onDestroy();
        }
        CoursePlayActivity.this.finish();
    }
    private void initData() {
            setTitle(mDetail.getTitle());
            // Float.valueOf throws NumberFormatException if the rating string is not numeric, and
            // the credit view also shows this raw rating string.
            ratingBar.setRating(Float.valueOf(mDetail.getRating()));
            learn_num.setText(mDetail.getLearnNumber()+"人学习");
            class_num.setText("本课程共有"+mDetail.getLessonNum()+"节");
            ExpandableListView mExpendList = (ExpandableListView) findViewById(R.id.expend_list);
            adapter = new MyExtendableListViewAdapter();
            if (mData!=null){
                adapter.setData(mData);
            }
            adapter.setDetail(mDetail);
            credit.setText(mDetail.getRating());
        // Only the "1" case changes the label; otherwise the layout's own text stays until a
        // collect request succeeds.
        if (mDetail.getCollect().equals("1")){
            collect.setText("取消");
        }
            mExpendList.setAdapter(adapter);
            // Depends on the selection loop in onCreate having set curPos, so the group with the
            // opening lesson starts expanded.
            mExpendList.expandGroup(curPos);
        mExpendList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false lets the list handle the tap, so groups still expand and
                // collapse normally.
                return false;
            }
        });
        mExpendList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Looks the lesson up by the list's group and child positions, which index mData
                // directly because the adapter was given mData.
                CategoryBean itemClickGoods = mData.get(groupPosition).child.get(childPosition);
                //切换视频

                if (MyApplication.isPlayVideo){
                    // Without isPlayVideo the source is not changed, but the selection mark still
                    // moves and the lesson is still recorded below.
                    PlayParameter.PLAY_PARAM_URL = itemClickGoods.videoUrl;
                    AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                    alsb.setSource(PlayParameter.PLAY_PARAM_URL);
                    Uri parse = Uri.parse(PlayParameter.PLAY_PARAM_URL);
                    if ("rtmp".equals(parse.getScheme())) {
                        alsb.setTitle("");
                    }
                        AliyunLocalSource as = alsb.build();

                    //本地播放
                    if (null != mAliyunVodPlayerView) {
                        mAliyunVodPlayerView.setLocalSource(as);
                    }
                }

                // 切换选中
                adapter.initFlagSelected();
                mData.get(groupPosition).child.get(childPosition).flagSelected = true;
                adapter.notifyDataSetChanged();
                recordCourseTask(String.valueOf(itemClickGoods.courseTaskId));
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }
    @OnClick(R.id.consultState)
    public void share(View v){
        // Without a logged-in user both share and download open the login screen instead.
        if (MyApplication.getInstance().getLoginUser() != null) {
            ShareUtils shareUtils = new ShareUtils();
            // Shares the H5 page of the lesson the activity was opened with, titled with the
            // course title.
            shareUtils.share(CoursePlayActivity.this,itemData.courseH5ShowUrl,mDetail.getTitle());
        } else {
            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
        }
    }
    @OnClick(R.id.shequ)
    public void download(View v){
        if (MyApplication.getInstance().getLoginUser() != null) {
            Intent intent = new Intent(CoursePlayActivity.this, CourseDownloadActivity.class);
            Bundle bundle=new Bundle();
            // Hands over the course detail under "itemClickGoods" and the grouped lessons under
            // "category"; the cast holds because mData came from getSerializable.
            bundle.putSerializable("itemClickGoods", mDetail);
            bundle.putSerializable("category", (Serializable) mData);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
        }

    }
    /**
     * Posts userId and the course id to the cancel endpoint; a reply with code 0 resets the label
     * to "收藏" and the flag to "0", so the next tap collects again. Any other code shows a toast,
     * and a network error leaves label and flag unchanged.
     */
    private void cancelCollect() {
        String userId = MyApplication.getInstance().getLoginUserId();
        String courseSetId = mDetail.getId();
        OkHttpUtils
                .post()
                .url(HttpContants.CANCEL_COURSE_COLLECT_URL)
                .addParams("userId", userId)
                .addParams("courseSetId",""+courseSetId)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Gson gson = new Gson();
                        CancelCollectBean cancelCollectBean = gson.fromJson(s,CancelCollectBean.class);
                        if (cancelCollectBean.getCode()== 0){
                            collect.setText("收藏");
                            mDetail.setCollect("0");
                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,"取消收藏失败");
                        }
                    }

                });
    }
    /**
     * Sends a GET to the collect endpoint with the same parameters; code 0 sets the label to "取消"
     * and the flag to "1", so the next tap cancels.
     */
    private void doCollect() {
        String userId = MyApplication.getInstance().getLoginUserId();
        String courseSetId = mDetail.getId();
        OkHttpUtils
                .get()
                .url(HttpContants.DO_COURSE_COLLECT_URL)
                .addParams("userId", userId)
                .addParams("courseSetId",""+courseSetId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Gson gson = new Gson();
                        CancelCollectBean cancelCollectBean = gson.fromJson(s,CancelCollectBean.class);
                        if (cancelCollectBean.getCode()== 0){
                            collect.setText("取消");
                            mDetail.setCollect("1");
                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,"取消收藏失败");
                        }
                    }
                });
    }
    /**
     * Shared by the callbacks of recordCourseTask and startStudy.
     */
    Gson gson = new Gson();
    /**
     * Posts the course id, the given lesson's courseTaskId and the user id. The reply is parsed
     * into LoginBean to read its code, and no view or field changes follow, with network errors
     * ignored.
     */
    private void recordCourseTask(String courseTaskId) {
        OkHttpUtils
                .post()
                .url(HttpContants.COURSE_RECORD_TASK_URL)
                .addParams("courseId",String.valueOf(mDetail.getCourseId()))
                .addParams("courseTaskId",courseTaskId)
                .addParams("userId",MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {

                        LoginBean loginBean = gson.fromJson(s, new TypeToken<LoginBean>(){}.getType());
                        int code = loginBean.code;


                    }
                });
    }

    /**
     * Posts the course id and user id to the start-study endpoint once per onCreate; its reply is
     * handled the same way as recordCourseTask's.
     */
    private void startStudy() {
        OkHttpUtils
                .post()
                .url(HttpContants.COURSE_START_STUDAY_URL)
                .addParams("courseId",String.valueOf(mDetail.getCourseId()))
                .addParams("userId",MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {

                        LoginBean loginBean = gson.fromJson(s, new TypeToken<LoginBean>(){}.getType());
                        int code = loginBean.code;


                    }
                });
    }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    protected int getContentViewId() {
        return R.layout.activity_course_play;
    }
}
