/*
 * Loads one list of courses for the logged-in user and shows it in a vertical RecyclerView.
 * initView binds the views and creates the adapter, and loadData's response later pushes the
 * parsed courses into that adapter, so initView has to run before a response arrives. Tapping a
 * row opens CourseDetailActivity with that row's CourseBean, and getAdapter lets code outside the
 * fragment reach the same adapter.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.adapter.Course2Adapter;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Course2Fragment extends BaseFragment {
    private Course2Adapter adapter;
    /**
     * One parser instance is reused for every response.
     */
    private Gson gson = new Gson();

    RecyclerView courseView;

    LinearLayout selectLayout;

    LinearLayout select1Layout;

    CheckBox checkBox;

    LinearLayout deleteLayout;

    /**
     * Holds the last list received with code 0 and non-null data. It starts empty, so a failed
     * first response still refreshes the adapter with an empty list.
     */
    private List<CourseBean> datas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.course_2_layout;
    }

    @Override
    protected void initView() {
        courseView = (RecyclerView) rootView.findViewById(R.id.courseView);
        selectLayout = (LinearLayout) rootView.findViewById(R.id.selectLayout);
        select1Layout = (LinearLayout) rootView.findViewById(R.id.select1Layout);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.deleteLayout);
        // The adapter must exist before loadData's callback runs, because onResponse calls
        // setRefreshData on it.
        adapter = new Course2Adapter(getContext());
        courseView.setLayoutManager(new LinearLayoutManager(getContext()));
        courseView.setAdapter(adapter);

        adapter.setOnItemClickListener(new Course2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions index into the adapter's own list, from which MyCollectActivity's
                // delete removes rows.
                CourseBean bean = adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                Bundle bundle=new Bundle();
                // This is the same extra key CourseFragment uses when it opens
                // CourseDetailActivity.
                bundle.putSerializable("itemClickGoods",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // Only one request is made, with psize set to 100 and no page parameter. A failed call
        // does nothing, so the list keeps whatever it showed before.
        OkHttpUtils.get().url(HttpContants.CENTER_COLLECT_COURSWE_URL).addParams("userId", MyApplication.getInstance().getLoginUserId()).addParams("psize", String.valueOf(100)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // TResultBean with a list of CourseBean rather than untyped maps.
                Type type = new TypeToken<TResultBean<CourseBean>>() {
                }.getType();
                TResultBean<CourseBean> data = gson.fromJson(response, type);
                if (data.code == 0) {
                    if (data.data != null) {
                        datas = data.data;
                    }
                }
                // This runs outside both checks. When the code is non-zero or data is null, the
                // adapter is refreshed again with the previous datas.
                adapter.setRefreshData(datas);
            }
        });
    }

    /**
     * Returns the fragment's only adapter instance, created once in initView.
     */
    public Course2Adapter getAdapter() {
        return adapter;
    }
}
