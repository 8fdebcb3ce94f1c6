/*
 * Shows the logged-in user's course management list. On creation it sets up a vertical
 * RecyclerView with a CourseManagerAdapter, requests the first page from the course manager
 * endpoint, and hands the returned data to the adapter. A close control hides a notice text.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.CourseManagerAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CourseManageBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CourseManagerActivity extends BaseActivity {
    @ViewInject(R.id.courseMangerView)
    RecyclerView courseMangerView;
    @ViewInject(R.id.markTxt)
    TextView markTxt;
    CourseManagerAdapter adapter;
    /**
     * Page number sent with the request. It starts at 1, and nothing in this class changes it, so
     * only the first page is requested.
     */
    private int page = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        // The adapter must exist before initData runs, because the response handler calls
        // refreshData on it.
        initAdapter();
        initData();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("课程管理");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Sends the user id and page as a string, for example "1". On response code 0 the list is
     * replaced through init. Other codes leave the list unchanged.
     */
    private void initData() {
        String userId = MyApplication.getInstance().getLoginUserId();
        int curPage = page;
        OkHttpUtils.get().url(HttpContants.MY_COURSE_MANAGER_URL)
                .addParams("userId", userId)
                .addParams("page", "" + curPage)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CourseManageBean courseManageBean = gson.fromJson(response, CourseManageBean.class);
                        if (courseManageBean.getCode() == 0) {
                            init(courseManageBean);
                        }
                    }
                });
    }

    private void init(CourseManageBean courseManageBean) {

        // Hands the response's data list to the adapter, which replaces what it shows.
        adapter.refreshData(courseManageBean.getData());
    }

    private void initAdapter() {
        adapter = new CourseManagerAdapter(mContext);
        // A vertical LinearLayoutManager lays out one course per row.
        courseMangerView.setLayoutManager(new LinearLayoutManager(mContext));
        courseMangerView.setAdapter(adapter);
    }

    /**
     * Hides the notice text with GONE, so it also stops taking layout space.
     */
    @OnClick(R.id.close)
    public void onClose(View v) {
        markTxt.setVisibility(View.GONE);
    }
}
