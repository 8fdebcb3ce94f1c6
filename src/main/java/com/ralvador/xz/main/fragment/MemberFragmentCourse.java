/*
 * Shows a three-column course grid whose list, datas, comes from one of two sources chosen in
 * onCreate by the "isdata" argument: the bundled list, or an HTTP GET started from onCreateView.
 * The same list object is handed to the adapter, so requestData fills it in place and then calls
 * notifyDataSetChanged. A tap opens CourseDetailActivity with the tapped CourseBean. Arguments
 * must already be set, as newInstance does, when onCreate runs.
 */
package com.ralvador.xz.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.adapter.MemberCourseAdapter;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A grid of courses. With "isdata" 1 it shows the bundled "data" list (search results); otherwise
 * it loads the courses of the user in "userId" (member center).
 */
public class MemberFragmentCourse extends Fragment {

    RecyclerView mRecyclerView;

    /**
     * Shared with the adapter; change its contents, never the reference, or the grid stops showing
     * updates.
     */
    private List<CourseBean> datas = new ArrayList<>();
    private MemberCourseAdapter mAdatper;
    private int userId;
    private Gson gson = new Gson();
    /**
     * 1 means show the bundled list; any other value, including 0 when the key is absent, makes
     * onCreateView fetch from the server.
     */
    private int isdata = 0;

    public static MemberFragmentCourse newInstance(Bundle bundle) {
        MemberFragmentCourse fragment = new MemberFragmentCourse();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless setArguments ran, so this needs a fragment built by
        // newInstance; a missing key reads as 0.
        userId = getArguments().getInt("userId");
        isdata = getArguments().getInt("isdata");
        // When isdata is 1 but no list was bundled, the grid stays empty; the cast assumes the
        // Serializable is a List of CourseBean.
        if (isdata == 1 && getArguments().getSerializable("data") != null) {
            datas.addAll((List<CourseBean>) getArguments().getSerializable("data"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contextView = inflater.inflate(R.layout.fragment_member_list, container, false);
        mRecyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerview);
        mAdatper = new MemberCourseAdapter(datas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        // Three items per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped CourseBean goes under "itemClickGoods" through putSerializable, so
                // CourseBean has to be Serializable.
                bundle.putSerializable("itemClickGoods", datas.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Bundled results skip the network and are shown exactly as given.
        if (isdata != 1) {
            requestData();
        }
        return contextView;
    }

    private void requestData() {
        OkHttpUtils
                .get()
                .url(HttpContants.COURSE_USER_LIST_URL)
                .addParams("userId", String.valueOf(userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The anonymous TypeToken keeps the generic argument, which
                        // TResultBean.class alone would lose to erasure, so Gson builds CourseBean
                        // elements.
                        TResultBean<CourseBean> bean = gson.fromJson(response,
                                new TypeToken<TResultBean<CourseBean>>() {
                                }.getType());
                        // Only code 0 with a data list replaces the rows; any other reply, or a
                        // failed request, leaves the grid unchanged.
                        if (bean.code == 0 && bean.data != null) {
                            datas.clear();
                            datas.addAll(bean.data);
                            mAdatper.notifyDataSetChanged();
                        }
                    }
                });
    }
}
