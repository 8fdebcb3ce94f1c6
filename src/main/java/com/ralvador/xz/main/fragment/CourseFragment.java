/*
 * Shows three course sections, each a two-column grid that does not scroll by itself, and each
 * filled from its own endpoint. loadData starts three independent requests. Each response clears
 * its own list, refills it and rebuilds that section's adapter through the matching
 * setRecyclerViewData method. The three "all" labels open CourseListActivity with COURSE_TYPE 1, 2
 * or 3, the search label opens SearchActivity, and tapping any course opens CourseDetailActivity
 * with that CourseBean. refData repeats the whole load, and GlideImageLoader lets an image-loading
 * component fetch images with Glide.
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
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.course.CourseListActivity;
import com.ralvador.xz.main.adapter.FindCourseAdapter;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.FindCourseBean;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CourseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each of the three adapter fields is replaced by a new FindCourseAdapter every time its
     * section's response arrives.
     */
    private FindCourseAdapter mAdatper;
    RecyclerView mRecyclerView;

    private FindCourseAdapter mAdatper2;
    RecyclerView mRecyclerView2;

    private FindCourseAdapter mAdatper3;
    RecyclerView mRecyclerView3;

    View viewHeader, viewHeader2, viewHeader3;

    /**
     * Each list object lives as long as the fragment. Responses clear it and refill it in place,
     * and the new adapter is constructed on that same list.
     */
    private List<CourseBean> datas = new ArrayList<>();
    private List<CourseBean> datas2 = new ArrayList<>();
    private List<CourseBean> datas3 = new ArrayList<>();
    private Gson gson = new Gson();
    private Long defaultId = 0l;

    @Override
    protected int getLayoutId() {
        return R.layout.course_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        mRecyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerview2);
        mRecyclerView3 = (RecyclerView) rootView.findViewById(R.id.recyclerview3);
        TextView all = (TextView) rootView.findViewById(R.id.text_all);
        TextView all2 = (TextView) rootView.findViewById(R.id.text_all2);
        TextView all3 = (TextView) rootView.findViewById(R.id.text_all3);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CourseListActivity.class);
                // The COURSE_TYPE value follows section order: text_all sends 1, text_all2 sends 2
                // and text_all3 sends 3.
                intent.putExtra("COURSE_TYPE", 1);
                startActivity(intent);
            }
        });
        all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CourseListActivity.class);
                intent.putExtra("COURSE_TYPE", 2);
                startActivity(intent);
            }
        });
        all3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CourseListActivity.class);
                intent.putExtra("COURSE_TYPE", 3);
                startActivity(intent);
            }
        });
        TextView et_searchtext_search = (TextView) rootView.findViewById(R.id.et_searchtext_search);
        et_searchtext_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // Uses the standard Fragment call to report the fragment as visible to the user once its
        // views are set up.
        setUserVisibleHint(true);
    }

    @Override
    protected void loadData() {
        // The three callbacks can arrive in any order. Each one touches only its own list,
        // RecyclerView and adapter, so one section can show while another is still loading.
        requestCampaignData();
        requestCampaignData2();
        requestCampaignData3();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Public entry point for reloading. It re-runs all three requests, and each response rebuilds
     * its section from scratch.
     */
    public void refData() {
        this.loadData();
    }

    private void setRecyclerViewData() {
        // Every course is given ITEM_TYPE_LEFT, so FindCourseAdapter lays out all items of this
        // section with the same item type.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setItemType(CourseBean.ITEM_TYPE_LEFT);
        }
        mAdatper = new FindCourseAdapter(datas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        // The two-column grid has vertical scrolling turned off, so the section does not scroll on
        // its own. For example, 5 courses fill 3 rows, and the last row has one cell.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(manager);
        // The adapter was just built on the filled list, so this notifies it of the complete data
        // set.
        mAdatper.notifyDataSetChanged();

        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast is needed because the listener receives a raw BaseQuickAdapter. getData
                // returns the list the adapter was built on, so position indexes datas.
                CourseBean bean = (CourseBean) adapter.getData().get(position);
                // The Intent is built with the application context, but it is launched through the
                // fragment's own startActivity.
                Intent intent = new Intent(MyApplication.sContext, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the second section exactly as setRecyclerViewData builds the first, but from datas2
     * into mRecyclerView2.
     */
    private void setRecyclerViewData2() {
        for (int i = 0; i < datas2.size(); i++) {
            datas2.get(i).setItemType(CourseBean.ITEM_TYPE_LEFT);
        }
        mAdatper2 = new FindCourseAdapter(datas2);
        mRecyclerView2.setAdapter(mAdatper2);
        mRecyclerView2.addItemDecoration(new DividerItemDecortion());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView2.setLayoutManager(manager);
        mAdatper2.notifyDataSetChanged();
        mAdatper2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean bean = (CourseBean) adapter.getData().get(position);
                Intent intent = new Intent(MyApplication.sContext, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the third section in the same way, from datas3 into mRecyclerView3.
     */
    private void setRecyclerViewData3() {
        for (int i = 0; i < datas3.size(); i++) {
            datas3.get(i).setItemType(CourseBean.ITEM_TYPE_LEFT);
        }
        mAdatper3 = new FindCourseAdapter(datas3);
        mRecyclerView3.setAdapter(mAdatper3);
        mRecyclerView3.addItemDecoration(new DividerItemDecortion());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView3.setLayoutManager(manager);
        mAdatper3.notifyDataSetChanged();
        mAdatper3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean bean = (CourseBean) adapter.getData().get(position);
                Intent intent = new Intent(MyApplication.sContext, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void requestCampaignData() {
        // All three requests send type "1" and differ only in their URL. A failed call leaves this
        // section as it was.
        OkHttpUtils.get().url(HttpContants.COURSE_FREE_URL).addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<FindCourseBean>() {
                }.getType();
                FindCourseBean data = gson.fromJson(response, type);
                // Clearing first keeps repeated loads from appending. For example, two loads
                // returning 4 courses each leave 4 items, not 8.
                datas.clear();
                for (CourseBean bean : data.data) {
                    datas.add(bean);
                }
                // The section's adapter, layout manager and click listener are set up anew on
                // every successful response.
                setRecyclerViewData();
            }
        });
    }

    private void requestCampaignData2() {
        OkHttpUtils.get().url(HttpContants.COURSE_DESIGN_URL).addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<FindCourseBean>() {
                }.getType();
                // Same parse, clear and refill as the first section, applied to datas2.
                FindCourseBean data = gson.fromJson(response, type);
                datas2.clear();
                for (CourseBean bean : data.data) {
                    datas2.add(bean);
                }
                setRecyclerViewData2();
            }
        });
    }

    private void requestCampaignData3() {
        OkHttpUtils.get().url(HttpContants.COURSE_RECOMMEND_URL).addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<FindCourseBean>() {
                }.getType();
                // Same parse, clear and refill as the first section, applied to datas3.
                FindCourseBean data = gson.fromJson(response, type);
                datas3.clear();
                for (CourseBean bean : data.data) {
                    datas3.add(bean);
                }
                setRecyclerViewData3();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * An ImageLoader that hands each path to Glide and shows the result in the given ImageView.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(MyApplication.sContext).load(path).into(imageView);
        }
    }

}
