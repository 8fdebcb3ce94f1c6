/*
 * Builds the discovery page from three independent GET requests: a banner carousel, a two-column
 * course grid and a three-column video grid, plus a search entry and two "view all" links.
 * loadData fires all three requests, and each callback clears its own backing list, refills it
 * from the Gson-parsed response, then rebuilds its section. Banner taps open either a course
 * detail screen or a web page depending on the item's type. Grid taps hand the chosen bean to a
 * detail or player activity under the "itemClickGoods" key. Banner auto-play is tied to onStart
 * and onStop.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.SearchActivity;
import com.ralvador.xz.main.activity.WebActivity;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.course.CourseListActivity;
import com.ralvador.xz.main.activity.video.VideoListActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.adapter.FindCourseAdapter;
import com.ralvador.xz.main.adapter.FindVideoAdapter;
import com.ralvador.xz.main.bean.BannerBean;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.FindCourseBean;
import com.ralvador.xz.main.bean.HomeCampaignBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 发现页
 */

public class FindFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView mRecyclerView; //课程列表
    RecyclerView mRecyclerView2; //视频列表
    View viewHeader;
    View viewHeader2;
    private FindCourseAdapter mAdatper;
    private FindVideoAdapter mAdatper2;
    private Banner mBanner; //头部轮播图

    /**
     * images, titles and mBannerData are parallel lists: index i in each describes the same slide,
     * which is what lets a banner click look up mBannerData by the clicked position.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<BannerBean.Banner> mBannerData = new ArrayList<>();
    /**
     * Backs the course grid; only ever cleared and refilled in place, never reassigned.
     */
    private List<CourseBean> datas = new ArrayList<>();
    /**
     * Backs the video grid and is also passed whole to the player; it stays the ArrayList created
     * here, which is what makes the Serializable cast on tap hold.
     */
    private List<VideoBean> datas2 = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Set by the child-click listeners to the id behind the last tapped campaign image.
     */
    private Long defaultId = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mBanner = rootView.findViewById(R.id.banner);
        TextView textView = rootView.findViewById(R.id.text_all);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CourseListActivity.class);
                // Both "view all" links pass the same COURSE_TYPE value of 4 to their list
                // activities.
                intent.putExtra("COURSE_TYPE", 4);
                startActivity(intent);
            }
        });
        TextView textView2 = rootView.findViewById(R.id.text_all2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoListActivity.class);
                intent.putExtra("COURSE_TYPE", 4);
                startActivity(intent);

            }
        });
        TextView edSearch = (TextView) rootView.findViewById(R.id.et_searchtext_search);
        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerView2 = rootView.findViewById(R.id.recyclerview2);
        mBanner.setBannerStyle(4);
        // Slides are loaded through GlideImageLoader, so the banner itself only receives URL
        // strings.
        mBanner.setImageLoader(new GlideImageLoader());
        // Marks this fragment as visible to the user right after its views are bound.
        setUserVisibleHint(true);
    }

    @Override
    protected void loadData() {
        // The three requests run asynchronously and independently, so the sections fill in as
        // their own responses arrive, in any order.
        requestBannerData();
        requestCampaignData();
        requestCampaignData2();
    }

    /**
     * Public hook for a host to reload every section; it reruns the same three requests.
     */
    public void refData(){
        loadData();
    }

    /**
     * Loads with the application context rather than the context passed in, so Glide ties these
     * loads to the application's lifecycle, not this fragment's.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(MyApplication.sContext).load(path).into(imageView);
        }
    }

    /**
     * Called after every banner response, so a refresh replaces the previous slides with the
     * current contents of images and titles before restarting the carousel.
     */
    private void setBannerData() {
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);
        mBanner.setIndicatorGravity(6);
        mBanner.start();
        // position indexes straight into mBannerData; for example, tapping the third slide gives
        // position 2 and reads mBannerData.get(2).
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //启动页面
                BannerBean.Banner data = mBannerData.get(position);
                // Type 1 opens course detail; any other type opens a web page with the item's
                // adLink.
                if (data.type == 1) { //课程详情页面
                    // A minimal CourseBean carrying only the course-set id and course id is what
                    // the detail screen receives here, unlike grid taps, which pass the full bean.
                    CourseBean bean = new CourseBean();
                    bean.setId(data.courseSetId);
                    bean.courseId = data.courseId;
                    Intent intent = new Intent(MyApplication.sContext, CourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemClickGoods", bean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {//web 页面
                    Intent intent = new Intent(MyApplication.sContext, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemClickGoods", data.adLink);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Each course response tags every item as ITEM_TYPE_LEFT and then builds a fresh adapter,
     * replacing the one from the previous load.
     */
    private void setRecyclerViewData() {
        for (int index = 0; index < datas.size(); index++) {
            datas.get(index).setItemType(CourseBean.ITEM_TYPE_LEFT);
        }
        mAdatper = new FindCourseAdapter(datas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        // Vertical scrolling is turned off, so the two-column grid does not scroll on its own.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdatper.notifyDataSetChanged();
        // Passes the full tapped CourseBean under "itemClickGoods", the same key the banner path
        // uses.
        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean bean = (CourseBean) adapter.getData().get(position);

                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Picks one of three ids according to which image view was tapped; any other view id
        // leaves defaultId unchanged.
        mAdatper.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeCampaignBean bean = (HomeCampaignBean) adapter.getData().get(position);
                Long courseOne = bean.getCpOne().getId();
                Long courseTwo = bean.getCpTwo().getId();
                Long courseThree = bean.getCpThree().getId();
                switch (view.getId()) {
                    case R.id.imgview_big:
                        defaultId = courseOne;
                        break;
                    case R.id.imgview_small_top:
                        defaultId = courseTwo;
                        break;
                    case R.id.imgview_small_bottom:
                        defaultId = courseThree;
                        break;
                }
            }
        });

    }

    /***
     * Video
     */
    private void setRecyclerViewData2() {
        // Mirrors the course grid: tag each video as ITEM_TYPE_LEFT, build a new adapter, and
        // disable the grid's own scrolling.
        for (int index = 0; index < datas2.size(); index++) {
            datas2.get(index).setItemType(VideoBean.ITEM_TYPE_LEFT);
        }
        mAdatper2 = new FindVideoAdapter(datas2);
        mRecyclerView2.setAdapter(mAdatper2);
        mRecyclerView2.addItemDecoration(new DividerItemDecortion());
        // Three columns; if the server returns the 12 items asked for by psize, the grid shows
        // four rows.
        mRecyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdatper2.notifyDataSetChanged();
        mAdatper2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The player gets the tapped video, a page number of 1 and the whole datas2 list
                // alongside it.
                VideoBean bean = (VideoBean) adapter.getData().get(position);
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                bundle.putInt("currPage",1);
                bundle.putSerializable("data", (Serializable) datas2);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // Same image-to-id selection as the course grid's child-click handler.
        mAdatper2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeCampaignBean bean = (HomeCampaignBean) adapter.getData().get(position);
                Long courseOne = bean.getCpOne().getId();
                Long courseTwo = bean.getCpTwo().getId();
                Long courseThree = bean.getCpThree().getId();
                switch (view.getId()) {
                    case R.id.imgview_big:
                        defaultId = courseOne;
                        break;
                    case R.id.imgview_small_top:
                        defaultId = courseTwo;
                        break;
                    case R.id.imgview_small_bottom:
                        defaultId = courseThree;
                        break;
                }
            }
        });

    }

    /**
     * Asks for banners with type=1; the response handler clears all three banner lists together
     * before refilling them, so their indexes stay aligned.
     */
    private void requestBannerData() {

        OkHttpUtils.get()//
                .url(HttpContants.FIND_BANNER_URL)//
                .addParams("type", "1")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<BannerBean>() {
                        }.getType();
                        BannerBean bean = gson.fromJson(response, type);
                        titles.clear();
                        images.clear();
                        mBannerData.clear();
                        for (BannerBean.Banner item : bean.result) {
                            // An empty title per slide keeps titles the same length as images,
                            // since the banner pairs them by index.
                            titles.add("");
                            images.add(item.adImageUrl);
                            mBannerData.add(item);
                        }
                        setBannerData();
                    }
                });

    }

    /**
     * 请求课程数据
     */
    private void requestCampaignData() {
        // Fetches hot courses for the logged-in user's id.
        OkHttpUtils.get()//
                .url(HttpContants.FIND_HOTCOURSE_URL)//
                .addParams("userId", MyApplication.getInstance().getLoginUserId())//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<FindCourseBean>() {
                        }.getType();
                        FindCourseBean bean = gson.fromJson(response, type);
                        // Cleared and refilled in place, so the same list object is handed to the
                        // new adapter each time.
                        datas.clear();
                        for (CourseBean item : bean.data) {
                            datas.add(item);
                        }
                        setRecyclerViewData();
                    }
                });
    }

    private void requestCampaignData2() {
        // psize=12 is written into the URL itself, while the user id goes in through addParams.
        OkHttpUtils.get()//
                .url(HttpContants.FIND_HOTVIDEO_URL + "?psize=12")//
                .addParams("userId", MyApplication.getInstance().getLoginUserId())//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<TResultBean<VideoBean>>() {
                        }.getType();
                        TResultBean<VideoBean> bean = gson.fromJson(response, type);
                        // Same in-place refill as the course list, which keeps datas2 the original
                        // ArrayList.
                        datas2.clear();
                        for (VideoBean item : bean.result) {
                            datas2.add(item);
                        }
                        setRecyclerViewData2();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so the carousel stops cycling while the
        // fragment is not started.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {

    }
}
