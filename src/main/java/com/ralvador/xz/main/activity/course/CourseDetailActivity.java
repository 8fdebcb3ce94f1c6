/*
 * Shows one course's details: a cover image, a three-tab pager (introduction, chapter list,
 * ratings and comments), a collect/uncollect button and a start button. onCreate reads a
 * CourseBean from the intent extra "itemClickGoods" and calls getData(0), which fetches the detail
 * into mDetail and then calls getCategoryData to fetch the chapter groups into mCategoryData. Only
 * after that second request ends, successfully or not, does initUI build the pager and wire the
 * buttons, so initUI always runs with mDetail already set. The fragments get mDetail,
 * mCategoryData or courseBean when the pager creates them, and read the static chapterNum. Later
 * refreshes from onStart, onActivityResult and startStudy replace mDetail and push it to whichever
 * fragments already exist.
 */
package com.ralvador.xz.main.activity.course;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.CourseOrderActivity;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.adapter.EvaluateAdapter;
import com.ralvador.xz.main.adapter.MyExtendableListViewAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CancelCollectBean;
import com.ralvador.xz.main.bean.CategoryBean;
import com.ralvador.xz.main.bean.CategoryGBean;
import com.ralvador.xz.main.bean.CourEvaluateBean;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.CourseDetailBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.ResultBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.utils.GlideUtils;
import com.ralvador.xz.main.utils.SelectDialog;
import com.ralvador.xz.main.utils.ShareUtils;
import com.ralvador.xz.main.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

/**
 * 课程详情
 */
public class CourseDetailActivity extends BaseActivity{

    /**
     * Shows the large cover image of mDetail, loaded through GlideUtils once initUI runs.
     */
    private ImageView video_view;

    /**
     * Must equal the length of MyPagerAdapter.tabTitles, because getPageTitle indexes that array
     * with every position below this count.
     */
    private static final int TAB_COUNT = 3;
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    private TabLayout mLayoutTab; //标签栏
    /**
     * Static so the fragments and listeners can reach it without an activity reference; it holds
     * the pager set by the most recent initUI call, and the start button uses it to jump to the
     * chapter tab.
     */
    public static ViewPager mPageVp; //页面
    private MyPagerAdapter myPagerAdapter;
    /**
     * Assigned only inside MyPagerAdapter.getItem, so it stays null until the pager first creates
     * the chapter page; onStart checks for null before pushing new data.
     */
    private ListFragment myListFragment;
    /**
     * Assigned only when the pager creates the rating page; getData(1) checks it for null before
     * asking it to reload the ratings.
     */
    private EvaluateFragment myEvaluateFragment;

    private Button collect;//收藏按钮
    private Button start;//开始按钮
    private LinearLayout courseLayout;
    /**
     * Static chapter count copied from a successful chapter response and read by ListFragment when
     * it builds its header text; a failed or refused chapter request leaves the previous value in
     * place, starting from 0.
     */
    public static int chapterNum = 0;

    /**
     * Course passed in by the caller. Its getId() is sent as courseSetId when loading the detail,
     * while its courseId field goes to the report screen, the study-start request and the rating
     * request.
     */
    CourseBean courseBean;
    /**
     * Null until the first successful detail response, then replaced by every later one; initUI
     * and the fragments dereference it without checks.
     */
    CourseDetailBean.DataBean mDetail;
    /**
     * Chapter groups, each with a child list of lessons; stays null if the chapter request fails
     * or is refused.
     */
    List<CategoryGBean> mCategoryData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result delivered to this activity, whatever the request or result code,
        // such as returning from the player (request 10). Calling getData(1) refreshes mDetail and
        // reloads the ratings without rebuilding the pager.
        super.onActivityResult(requestCode, resultCode, data);
        getData(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBar(R.color.white);
        setTitleTxt("课程详情");
        setLeftImgBg(R.drawable.btn_return);
        setRightImgBg(R.drawable.btn_nav_blackmore);

        // The intent must carry extras holding a Serializable CourseBean under "itemClickGoods";
        // without them this line throws before anything loads.
        courseBean = (CourseBean)getIntent().getExtras().getSerializable("itemClickGoods");
        // Status 0 chains detail, chapters, then initUI; the screen has no pager or buttons wired
        // until both requests have answered.
        getData(0);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onLeftClick();
        // Opens the menu dialog offering report and share.
        showDialog();
    }


    private void showDialog(){
        // The dialog is captured by the callback below so that each choice can dismiss it before
        // acting.
        SelectDialog selectDialog = new SelectDialog(this);
        selectDialog.setCallback(new SelectDialog.ResultCallback() {
            @Override
            public void onJuBao() {
                selectDialog.dismiss();
                // The report screen receives the course id and the teacher id as strings, both
                // taken from the intent's CourseBean rather than from mDetail.
                startActivity(new Intent(MyApplication.sContext, JuBaoActivity.class)
                        .putExtra("courseId", String.valueOf(courseBean.courseId))
                        .putExtra("createId", String.valueOf(courseBean.teacherId)));
            }

            @Override
            public void onShare() {
                selectDialog.dismiss();
                String courseH5ShowUrl = null;
                // Takes the first lesson of the first group, when there is one.
                if(mCategoryData != null && !mCategoryData.isEmpty() && mCategoryData.get(0) != null && mCategoryData.get(0).child != null && !mCategoryData.get(0).child.isEmpty() && mCategoryData.get(0).child.get(0) != null){
                    courseH5ShowUrl = mCategoryData.get(0).child.get(0).courseH5ShowUrl;
                }

                // With no lesson, or a lesson without an H5 address, the share is skipped with no
                // message; the shared title comes from the loaded detail.
                if(courseH5ShowUrl != null){
                    new ShareUtils().share(CourseDetailActivity.this,courseH5ShowUrl,mDetail.getTitle());
                }
            }
        });
        selectDialog.show();
    }

    private void initUI() {
        // Must run only after mDetail is set. The adapter is attached here, so the fragments it
        // creates capture the mDetail and mCategoryData held at that moment.
        mPageVp = (ViewPager) findViewById(R.id.vp_tab_pager);
        mLayoutTab = (TabLayout) findViewById(R.id.tab_layout);

        video_view = (ImageView) findViewById(R.id.video_view);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mPageVp.setAdapter(myPagerAdapter);
        //关联TabViewPager
        mLayoutTab.setupWithViewPager(mPageVp);
        GlideUtils.load(MyApplication.sContext, mDetail.getCover().getLarge(), video_view);

        collect = (Button)findViewById(R.id.collect);
        start = (Button)findViewById(R.id.start);
        courseLayout = (LinearLayout) findViewById(R.id.courseLayout);

        // The server sends the collect flag as the string "0" or "1"; any other value leaves the
        // button in its layout state, and clicks then do nothing.
        if(mDetail.getCollect().equals("0")){
            collect.setSelected(false);
            collect.setText("收藏");
        }else if(mDetail.getCollect().equals("1")){
            collect.setSelected(true);
            collect.setText("取消");
        }

        //收藏作品
        collect.setOnClickListener(v -> {
                // The flag is read at click time, so after doCollect or cancelCollect updates
                // mDetail, the next click takes the opposite action.
                if(mDetail.getCollect().equals("0")){
                   //收藏
                    doCollect();
                }else if(mDetail.getCollect().equals("1")){
                    //取消收藏
                    cancelCollect();
                }
        });

        start.setOnClickListener(v->{
            // Three outcomes: a guest goes to login; a paid course that isn't bought (isFree "0"
            // and isBuy "0") opens the order screen with the whole detail; every other case
            // records a study start and opens the first lesson.
            if(MyApplication.getInstance().getLoginUser() == null) {
                startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
            } else {
                if (mDetail.getIsFree().equals("0") && mDetail.getIsBuy().equals("0")) {
                    startActivity(new Intent(getApplicationContext(), CourseOrderActivity.class)
                            .putExtra("courseBean",mDetail));
                } else {
                    // The study-start request runs alongside the navigation below; its answer is
                    // not awaited, and on success it triggers getData(1).
                    startStudy();
                    CategoryBean bean = null;
                    // Each step of the chain is checked, so an empty or missing chapter list, or
                    // an empty first group, leaves bean null.
                    if(mCategoryData != null && !mCategoryData.isEmpty() && mCategoryData.get(0) != null && mCategoryData.get(0).child != null && !mCategoryData.get(0).child.isEmpty())
                        bean = mCategoryData.get(0).child.get(0);

                    // With a first lesson, the player gets that lesson, every chapter group and
                    // the detail, under request code 10 so that returning refreshes the detail;
                    // without one, the user is sent to the chapter tab instead.
                    if (bean != null) {
                        Intent intent = new Intent(MyApplication.sContext, CoursePlayActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("itemClickGoods", bean);
                        b.putSerializable("allGoods", (Serializable) mCategoryData);
                        b.putSerializable("detail", mDetail);
                        intent.putExtras(b);
                        startActivityForResult(intent, 10);
                    } else {
                        mPageVp.setCurrentItem(TAB_1);
                    }
                }
            }
        });
   }

   private void getData(int status){
       // Status 1 refreshes only mDetail and, when the rating page exists, its ratings; any other
       // status goes on to the chapter load and so to initUI. A network error or a nonzero code
       // shows a toast and leaves mDetail as it was.
       String userId = MyApplication.getInstance().getLoginUserId();
       // The intent bean's getId() is sent as courseSetId. Elsewhere courseBean.courseId is sent as
       // courseId, so the two ids are different values.
       int courseId = courseBean.getId();

       OkHttpUtils
               .get()
               .url(HttpContants.COURSE_DETAIL_URL)
               .addParams("courseSetId", courseId+"")
               .addParams("userId", userId)
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call call, Exception e, int id) {
                       AbToastUtil.showToast(MyApplication.sContext,"获取数据异常");
                   }
                   @Override
                   public void onResponse(String response, int id) {
                       CourseDetailBean mBean = gson.fromJson(response, CourseDetailBean.class);
                       // Code 0 marks success; on any other code the callback builds nothing, so a
                       // failed first load leaves the screen without the pager.
                       if (mBean.getCode() == 0) {
                           mDetail = mBean.getData();
                           if(status == 1){
                               if(myEvaluateFragment != null){
                                   myEvaluateFragment.getEvaluate();
                               }
                           }else{
                               getCategoryData();
                           }

                       }else{
                           AbToastUtil.showToast(MyApplication.sContext,"获取数据异常");
                       }
                   }
               });
   }

    private void getCategoryData(){
        // Uses the course id from the loaded detail, not from the intent bean, so this must run
        // after mDetail is set. The id goes into the URL string itself, while userId is added as a
        // parameter.
        String courseId = mDetail.getCourseId();
        OkHttpUtils
                .get()
                .url(HttpContants.COURSE_DETAIL_CATEGORY_URL + "?&courseId=" + courseId)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // As with a refused answer: the message, and the page without chapters.
                        AbToastUtil.showToast(MyApplication.sContext,"获取数据异常");
                        initUI();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken keeps the generic type, so Gson fills data as a list of
                        // CategoryGBean rather than untyped maps.
                        TResultBean mBean = gson.fromJson(response, new TypeToken<TResultBean<CategoryGBean>>(){}.getType());
                        if (mBean.code == 0) {
                            mCategoryData = mBean.data;
                            chapterNum = mBean.chapterNum;
                        }else{
                            AbToastUtil.showToast(MyApplication.sContext,"获取数据异常");
                        }
                        // Called on success and on a refused answer alike, so the page is always
                        // built once the chapter request answers; with no chapters the catalogue
                        // tab just has no groups.
                        initUI();
                    }
                });
    }

    //取消收藏
    private void cancelCollect() {

        // Removes the course from the user's collection. A guest is sent to login and no request
        // is made.
        if(MyApplication.getInstance().getLoginUser() == null) {
            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
            return;
        }
        String userId = MyApplication.getInstance().getLoginUserId();
        // The detail's own id is sent as courseSetId here, unlike getData, which sends the intent
        // bean's id.
        String courseSetId = mDetail.getId();
        OkHttpUtils
                .post()
                .url(HttpContants.CANCEL_COURSE_COLLECT_URL)//取消收藏
                .addParams("userId", userId)
                .addParams("courseSetId", courseSetId+"")
                .build()
                .execute(new StringCallback() {
                    // A network error is ignored: the button and mDetail keep the collected state,
                    // so the user can click again.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CancelCollectBean bean = gson.fromJson(response, CancelCollectBean.class);
                        // Only a code 0 answer flips the button and sets the flag to "0", so the
                        // next click in initUI calls doCollect.
                        if (bean.getCode() == 0) {

                            collect.setSelected(false);
                            collect.setText("收藏");
                            mDetail.setCollect("0");

                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, "取消收藏失败");
                        }

                    }
                });

    }


    //收藏
    private void doCollect() {
        // Adds the course to the user's collection with a GET request carrying the same parameters
        // as cancelCollect.
        if(MyApplication.getInstance().getLoginUser() == null) {
            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
            return;
        }
        String userId = MyApplication.getInstance().getLoginUserId();
        String courseSetId = mDetail.getId();
        OkHttpUtils
                .get()
                .url(HttpContants.DO_COURSE_COLLECT_URL)
                .addParams("userId", userId)
                .addParams("courseSetId", courseSetId+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CancelCollectBean bean = gson.fromJson(response, CancelCollectBean.class);
                        // On code 0 the button becomes selected and the flag becomes "1", so the
                        // next click calls cancelCollect; a network error changes nothing.
                        if (bean.getCode() == 0) {

                            collect.setSelected(true);
                            collect.setText("取消");
                            mDetail.setCollect("1");

                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, "取消收藏失败");
                        }
                    }
                });
    }

    private void startStudy(){
        // Records that the user started the course. The start button has already checked for a
        // login, so this branch only matters for other callers.
        if(MyApplication.getInstance().getLoginUser() == null) {
            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
            return;
        }

        OkHttpUtils
                .post()
                .url(HttpContants.COURSE_START_STUDAY_URL)//记录开始
                .addParams("courseId", String.valueOf(courseBean.courseId))
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The answer is parsed as a LoginBean only to read its code; on code 0,
                        // getData(1) refreshes mDetail, for example its bought or joined state,
                        // and the ratings.
                        LoginBean bean = gson.fromJson(response, new TypeToken<LoginBean>() {}.getType());
                        if (bean.code == 0) {
                            getData(1);
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        // Runs on every start, including the first, so the first launch sends two detail requests,
        // this one and getData(0); whichever answers last sets mDetail.
        super.onStart();
        String userId = MyApplication.getInstance().getLoginUserId();
        int courseId = courseBean.getId();

        OkHttpUtils
                .get()
                .url(HttpContants.COURSE_DETAIL_URL)
                .addParams("courseSetId", courseId+"")
                .addParams("userId", userId)
                .build()
                .execute(new StringCallback() {
                    // Errors here are silent, unlike getData, which shows a toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        CourseDetailBean mBean = gson.fromJson(response, CourseDetailBean.class);
                        if (mBean.getCode() == 0) {
                            mDetail = mBean.getData();
                            // FragmentPagerAdapter keeps fragments it has already created, so the
                            // chapter fragment receives the new detail directly through setData,
                            // together with the current chapter list.
                            if(myPagerAdapter!= null)
                                myPagerAdapter.notifyDataSetChanged();
                            if(myListFragment != null)
                                myListFragment.setData(mDetail,mCategoryData);
                        }else{
                            AbToastUtil.showToast(MyApplication.sContext,"获取数据异常");
                        }
                    }
                });
    }


    //简介-目录-评价
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Position i maps to TAB_i: 0 introduction, 1 chapters, 2 ratings.
         */
        private String[] tabTitles = {"简介", "目录", "评价"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A new Bundle for each call; the newInstance methods add their own entries to it and
            // attach it as the fragment's arguments.
            Bundle bundle = new Bundle();
            // FragmentPagerAdapter calls getItem only when no fragment for that position is in the
            // FragmentManager yet, so the two fields below are assigned only then.
            switch (position){
                case TAB_0:
                    bundle.putString(ViewPagerFragment.STATUS_TYPE, ViewPagerFragment.STATUS_ONE);
                    return DetailFragment.newInstance(bundle,mDetail);

                case TAB_1:
                    bundle.putString(ViewPagerFragment.STATUS_TYPE, ViewPagerFragment.STATUS_TWO);
                    return myListFragment = ListFragment.newInstance(bundle,mDetail,mCategoryData);

                case TAB_2:
                    bundle.putString(ViewPagerFragment.STATUS_TYPE, ViewPagerFragment.STATUS_THREE);
                    return myEvaluateFragment = EvaluateFragment.newInstance(bundle,courseBean);

            }
            // Not reached while getCount returns 3, since positions run from 0 to 2.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    //tab class
    public static class ViewPagerFragment extends Fragment {
        /**
         * Argument key and values shared by the three tab fragments; this fragment shows the value
         * it receives as plain text.
         */
        public static final String STATUS_TYPE = "pagerType";
        public static final String STATUS_ONE = "One";
        public static final String STATUS_TWO = "Two";
        public static final String STATUS_THREE = "Three";

        private String mPageNo;
        private TextView mPageNoTv;

        public ViewPagerFragment() {
        }

        public static ViewPagerFragment newInstance(Bundle bundle) {

            ViewPagerFragment fragment = new ViewPagerFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Needs arguments containing STATUS_TYPE, as newInstance provides; a fragment created
            // without arguments fails here.
            mPageNo = getArguments().getString(STATUS_TYPE);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View viewContent = inflater.inflate(R.layout.fragment_tab, container, false);
            mPageNoTv = (TextView) viewContent.findViewById(R.id.tv_page_text);
            mPageNoTv.setText(mPageNo);
            return viewContent;
        }
    }

    /**
     * Course data lives in fields set through setData, and is also kept in the arguments, from
     * which a fragment the system recreates through the empty constructor takes it back.
     */
    public static class ListFragment extends Fragment {
        /**
         * Backs an expandable list of chapter groups and their lessons.
         */
        private ExpandableListView expandableListView;

        private CourseDetailBean.DataBean mDetail;
        private List<CategoryGBean> mData;

        public ListFragment() {
        }

        /**
         * Stores both values in the given bundle, so the caller's bundle is changed. A null list
         * passes the Serializable cast, while a non-null list that isn't Serializable throws
         * ClassCastException.
         */
        public static ListFragment newInstance(Bundle bundle, CourseDetailBean.DataBean bean, List<CategoryGBean> beans) {
            ListFragment fragment = new ListFragment();
            bundle.putSerializable("detail", bean);
            bundle.putSerializable("chapters", (Serializable) beans);
            fragment.setArguments(bundle);
            fragment.setData(bean,beans);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores from the arguments only when setData hasn't already supplied a detail,
            // which happens for fragments built by newInstance.
            if (mDetail == null) setData((CourseDetailBean.DataBean) getArguments().getSerializable("detail"),
                    (List<CategoryGBean>) getArguments().getSerializable("chapters"));
        }



        /**
         * Only replaces the two references; a view already built keeps its adapter until
         * onCreateView runs again.
         */
        public void setData(CourseDetailBean.DataBean bean, List<CategoryGBean> beans){
            mDetail = bean;
            mData = beans;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View viewContent = inflater.inflate(R.layout.fragment_course_list, container, false);
            expandableListView = (ExpandableListView) viewContent.findViewById(R.id.expend_list);
            TextView chapterTV = (TextView) viewContent.findViewById(R.id.chapter_num);
            // Reads the activity's static count when the view is built; for example, with
            // chapterNum 12 the header says the course has 12 lessons.
            chapterTV.setText("本课程共有" + String.valueOf(CourseDetailActivity.chapterNum) + "节");

            MyExtendableListViewAdapter extendableListViewAdapter = new MyExtendableListViewAdapter();
            // With no chapter list the adapter keeps whatever data it has by default; the detail
            // is passed in any case, since the adapter gets it even when mData is null.
            if(mData != null){
                extendableListViewAdapter.setData(mData);
            }
            extendableListViewAdapter.setDetail(mDetail);

            expandableListView.setAdapter(extendableListViewAdapter);
            // The first group opens as soon as the list appears.
            expandableListView.expandGroup(0);

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning false lets ExpandableListView carry out its usual expand and
                    // collapse on group taps.
                    return false;
                }
            });
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // A lesson is locked when its isFree is 0 and the course isn't bought ("0"); a
                    // locked lesson sends a guest to login and a logged-in user to the order
                    // screen.
                    if(mData.get(groupPosition).child.get(childPosition).isFree == 0 && mDetail.getIsBuy().equals("0")){
                        if(MyApplication.getInstance().getLoginUser() == null) {
                            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
                            return true;
                        } else {
                            Intent i = new Intent(parent.getContext(), CourseOrderActivity.class);
                            i.putExtra("courseBean",mDetail);
                            startActivity(i);
                        }
                    }else{
                        // An open lesson goes to the player with the tapped lesson, every chapter
                        // group and the detail, under request code 10, as the activity's start
                        // button does.
                        CategoryBean bean = mData.get(groupPosition).child.get(childPosition);
                        Intent intent = new Intent(MyApplication.sContext, CoursePlayActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("itemClickGoods", bean);
                        b.putSerializable("allGoods", (Serializable)mData);
                        b.putSerializable("detail", mDetail);
                        intent.putExtras(b);
                        startActivityForResult(intent,10);
                    }

                    // Every branch returns true, marking the child click as handled.
                    return true;
                }
            });

            return viewContent;
        }
    }

    /**
     * Shows the rating summary, five rating bars with progress bars, the user's own comment area
     * and the comment list, filled in by getEvaluate.
     */
    public static class EvaluateFragment extends Fragment {
        private CourseBean data;
        private TextView coreTxt;
        private RatingBar ratingBar1;
        private RatingBar ratingBar2;
        private RatingBar ratingBar3;
        private RatingBar ratingBar4;
        private RatingBar ratingBar5;

        private ProgressBar progress1;
        private ProgressBar progress2;
        private ProgressBar progress3;
        private ProgressBar progress4;
        private ProgressBar progress5;

        private RecyclerView evaluateView;

        private TextView comment_number;

        private LinearLayout all_comment;
        private LinearLayout my_comment;
        private TextView my_comment_info;
        private RatingBar my_ratingBar1;

        private TextView my_comment_info_selected;
        private RatingBar my_ratingBar1_selected;

        private EvaluateAdapter adapter;

        public EvaluateFragment() {
        }

        /**
         * The CourseBean is kept in a field and in the arguments, the same way ListFragment keeps
         * its data.
         */
        public static EvaluateFragment newInstance(Bundle bundle,CourseBean bean) {
            EvaluateFragment fragment = new EvaluateFragment();
            bundle.putSerializable("course", bean);
            fragment.setArguments(bundle);
            fragment.setData(bean);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the course from the arguments when setData hasn't set one.
            if (data == null) data = (CourseBean) getArguments().getSerializable("course");
        }

        public void setData(CourseBean bean){
            data = bean;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View viewContent = inflater.inflate(R.layout.fragment_course_eveluate, container, false);

            coreTxt = (TextView)viewContent.findViewById(R.id.coreTxt);
            ratingBar1 = (RatingBar)viewContent.findViewById(R.id.ratingBar1);
            ratingBar2 = (RatingBar)viewContent.findViewById(R.id.ratingBar2);
            ratingBar3 = (RatingBar)viewContent.findViewById(R.id.ratingBar3);
            ratingBar4 = (RatingBar)viewContent.findViewById(R.id.ratingBar4);
            ratingBar5 = (RatingBar)viewContent.findViewById(R.id.ratingBar5);

            progress1 = (ProgressBar)viewContent.findViewById(R.id.progress1);
            progress2 = (ProgressBar)viewContent.findViewById(R.id.progress2);
            progress3 = (ProgressBar)viewContent.findViewById(R.id.progress3);
            progress4 = (ProgressBar)viewContent.findViewById(R.id.progress4);
            progress5 = (ProgressBar)viewContent.findViewById(R.id.progress5);

            evaluateView = (RecyclerView)viewContent.findViewById(R.id.evaluateView);

            comment_number = (TextView)viewContent.findViewById(R.id.comment_number);
            all_comment = (LinearLayout)viewContent.findViewById(R.id.all_comment);
            my_comment = (LinearLayout)viewContent.findViewById(R.id.my_comment);
            my_ratingBar1 = (RatingBar)viewContent.findViewById(R.id.my_ratingBar1);
            my_comment_info = (TextView)viewContent.findViewById(R.id.my_comment_info);

            my_ratingBar1_selected = (RatingBar)viewContent.findViewById(R.id.my_ratingBar1_selected);
            my_comment_info_selected = (TextView)viewContent.findViewById(R.id.my_comment_info_selected);


            // A guest goes to login; otherwise the comment screen opens with the course under
            // request code 11. Once the user has commented, getEvaluate disables this view, so it
            // no longer responds.
            my_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MyApplication.getInstance().getLoginUser() == null) {
                        startActivity(new Intent(getContext(), LoginMainActivity.class));
                        return;
                    } else {
                        Intent intent = new Intent(getActivity(),CourseCommentActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("itemClickGoods",data);
                        intent.putExtras(b);
                        startActivityForResult(intent,11);
                    }

                }
            });

            //设置内容
            adapter = new EvaluateAdapter(getContext());
            // Vertical scrolling is turned off in the layout manager, so the comment list doesn't
            // scroll by itself.
            evaluateView.setLayoutManager(new LinearLayoutManager(getContext()){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            evaluateView.setAdapter(adapter);

            getEvaluate();

            return viewContent;
        }

        public void getEvaluate(){

            // Called from onCreateView and by the activity after a refresh. The answer writes into
            // view fields assigned in onCreateView, so those views must exist when it arrives. The
            // course id, the course set id and the user id are sent.
            OkHttpUtils
                    .get()
                    .url(HttpContants.COURSE_EVELUATE_URL)
                    .addParams("courseId", String.valueOf(data.courseId))
                    .addParams("courseSetId", String.valueOf(data.getId()))
                    .addParams("userId", MyApplication.getInstance().getLoginUserId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            CourEvaluateBean bean = gson.fromJson(response, CourEvaluateBean.class);
                            // On a nonzero code or a network error nothing on the page changes.
                            if (bean.getCode() == 0) {

                                // The average rating is shown as returned, turned into text by
                                // string concatenation.
                                coreTxt.setText(""+bean.getRatingAverage()+"");

                                // Each progress bar gets its rating value times 100, cut to an
                                // int; for example, 0.456 becomes 45.
                                progress1.setProgress((int) (bean.getRating1()*100));

                                double progressNum2 = bean.getRating2()/Double.valueOf(bean.getRatingNum()).doubleValue();
                                progress2.setProgress((int)(bean.getRating2()*100));

                                double progressNum3 = bean.getRating3()/Double.valueOf(bean.getRatingNum()).doubleValue();
                                progress3.setProgress((int)(bean.getRating3()*100));

                                progress4.setProgress((int)(bean.getRating4()*100));

                                progress5.setProgress((int)(bean.getRating5()*100));

                                // Shows the total rating count in brackets, for example 7 becomes
                                // "全部评价（7）".
                                comment_number.setText("全部评价（"+bean.getRatingNum()+"）");

                                // isJoin 1 shows the user's own comment area in place of the
                                // comment summary; any other value shows the summary and hides the
                                // user's area.
                                if(bean.isJoin == 1){
                                    all_comment.setVisibility(View.GONE);
                                    my_comment.setVisibility(View.VISIBLE);
                                }else{
                                    all_comment.setVisibility(View.VISIBLE);
                                    my_comment.setVisibility(View.GONE);
                                }

                                // When the user has already commented, the editable rating and
                                // text are swapped for read-only copies showing the user's rating
                                // and comment. A value other than 1 leaves these views as they
                                // are.
                                if(bean.getCommented() == 1) {
                                    my_comment.setEnabled(false);
                                    my_ratingBar1.setVisibility(View.GONE);
                                    my_comment_info.setVisibility(View.GONE);
                                    my_ratingBar1_selected.setVisibility(View.VISIBLE);
                                    my_comment_info_selected.setVisibility(View.VISIBLE);

                                    my_ratingBar1_selected.setRating(Float.valueOf(bean.getRatingUser()));
                                    my_comment_info_selected.setText(bean.getContentUser());

                                }


                                //添加数据
                                adapter.refreshData(bean.getData());

                            }
                        }
                    });
        }
    }

    /**
     * Introduction page: a web view of the course introduction, the title, rating, learner count,
     * teacher block, price label and follow button.
     */
    public static class DetailFragment extends Fragment {
        private TextView title;
        private RatingBar ratingBar;
        private TextView learn_num;
        private TextView teacher_title;
        private CircleImageView teacher_head;
        private TextView teacher_name;
        private TextView teacher_desc;
        private Button follow;
        private TextView priceTxt;
        private TextView coreTxt;

        private WebView mWeb;
        private CourseDetailBean.DataBean mDetail;

        public DetailFragment() {
        }

        public static DetailFragment newInstance(Bundle bundle,CourseDetailBean.DataBean detail) {
            DetailFragment fragment = new DetailFragment();
            bundle.putSerializable("detail", detail);
            fragment.setArguments(bundle);
            fragment.setData(detail);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system restores through the empty constructor takes its detail from
            // its arguments.
            if (mDetail == null) mDetail = (CourseDetailBean.DataBean) getArguments().getSerializable("detail");
        }

        public void setData(CourseDetailBean.DataBean bean){
            mDetail = bean;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View viewContent = inflater.inflate(R.layout.fragment_course_detail, container, false);

            mWeb = (WebView)viewContent.findViewById(R.id.web);
            title = (TextView)viewContent.findViewById(R.id.title);
            ratingBar = (RatingBar)viewContent.findViewById(R.id.ratingBar);
            learn_num = (TextView)viewContent.findViewById(R.id.learn_num);
            teacher_title = (TextView)viewContent.findViewById(R.id.teacher_title);
            teacher_head = (CircleImageView)viewContent.findViewById(R.id.head_logo);
            teacher_name = (TextView)viewContent.findViewById(R.id.teacher_name);
            teacher_desc = (TextView)viewContent.findViewById(R.id.teacher_desc);
            follow = (Button) viewContent.findViewById(R.id.follow);
            coreTxt = (TextView)viewContent.findViewById(R.id.coreTxt);
            priceTxt = (TextView)viewContent.findViewById(R.id.priceTxt);

            mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The web view is loaded only for a non-empty introduction URL; otherwise it stays
            // blank.
            if(!TextUtils.isEmpty(mDetail.getIntroduceUrl())){
                mWeb.loadUrl(mDetail.getIntroduceUrl());
            }
            title.setText(mDetail.getTitle());
            ratingBar.setRating(Float.valueOf(mDetail.getRating()));
            // For example, 35 learners shows as "35人学习".
            learn_num.setText(mDetail.getStudentNum()+"人学习");
            coreTxt.setText(mDetail.getRating()+"分");

            if(mDetail.getIntroduceUrl() != ""){
                GlideUtils.load(MyApplication.sContext,mDetail.getTavatar(),teacher_head);
            }

            teacher_name.setText(mDetail.getTname());
            teacher_desc.setText(mDetail.getSignature());

            // The price label is chosen by string comparison: a price of exactly "0.0", or isFree
            // "1", shows as free. Otherwise isBuy "1" shows as bought, and any other value shows
            // the price.
            if(mDetail.getPrice().equals("0.0") || mDetail.getIsFree().equals("1")){
                priceTxt.setText("免费");
            }else{
                if(mDetail.getIsBuy().equals("1")){
                    priceTxt.setText("已购买");
                }else{
                    priceTxt.setText("￥" + mDetail.getPrice() != null ? "￥" + mDetail.getPrice() : "");
                }
            }
            // Only "1" marks the teacher as followed; any other value leaves the button in its
            // layout state.
            if(mDetail.getIsFollower().equals("1")){
                follow.setSelected(true);
                follow.setText("已关注");
            }
            follow.setOnClickListener(v -> {
                // The flag is read at click time, so a successful follow or unfollow that updates
                // mDetail switches the next click to the other action.
                if(mDetail.getIsFollower().equals("1")){
                    clickUnFollow();
                }else{
                    clickFollow();
                }
            });

            return viewContent;
        }

        /**
         * 关注
         */
        public void clickFollow(){
            // Follows the course's teacher. A guest is sent to login. Only a code 0 answer selects
            // the button and sets the flag to "1"; other codes and network errors change nothing
            // and show no message.
            if(MyApplication.getInstance().getLoginUser() == null) {
                startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
                return;
            }
            OkHttpUtils
                    .get()
                    .url(HttpContants.COURSE_FOLLOW_TEACHER_URL)
                    .addParams("teacherId", mDetail.getTeacherId())
                    .addParams("userId", MyApplication.getInstance().getLoginUserId())//用户ID
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(response, new TypeToken<ResultBean>() {}.getType());
                            switch (resultBean.code) {
                                case 0:  //关注成功
                                    follow.setSelected(true);
                                    follow.setText("已关注");
                                    mDetail.setIsFollower("1");
                                    break;
                            }
                        }
                    });
        }

        /**
         * 取消关注
         */
        public void clickUnFollow(){
            // Unfollows the teacher with the same parameters as clickFollow. Only code 0 clears
            // the button and sets the flag to "0"; other answers leave it as it was.
            if(MyApplication.getInstance().getLoginUser() == null) {
                startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
                return;
            }
            OkHttpUtils
                    .get()
                    .url(HttpContants.COURSE_UNFOLLOW_TEACHER_URL)
                    .addParams("teacherId", mDetail.getTeacherId())
                    .addParams("userId", MyApplication.getInstance().getLoginUserId())//用户ID
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(response, new TypeToken<ResultBean>() {}.getType());
                            switch (resultBean.code) {
                                case 0: //取消关注成功
                                    follow.setSelected(false);
                                    follow.setText("关注");
                                    mDetail.setIsFollower("0");
                                    break;
                            }
                        }
                    });
        }
    }
}
