/*
 * Shows the logged-in user's study list in a RecyclerView and opens a course detail screen when a
 * row is tapped. onCreate sets up the toolbar, binds views, builds the adapter and its click
 * handler, then sends one GET request with the user id. The response's items are appended to datas
 * and handed to the adapter. The click handler reads the same datas by position to build the
 * CourseBean it passes on.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.adapter.StudyAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.CourseStudyBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyStudyActivity extends BaseActivity {

    @ViewInject(R.id.studyView)
    RecyclerView studyView;

    private StudyAdapter adapter;
    /**
     * Rows from the server are appended here and the click handler indexes into it. Nothing in
     * this class clears it, so it only grows.
     */
    private List<CourseStudyBean> datas = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_study;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();

        // Fills the @ViewInject fields. studyView stays null until this runs, so it must come
        // before initView.
        ViewUtils.inject(this);
        initView();
        getData();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("学习");
        setLeftImgBg(R.drawable.btn_return);
    }

    private void initData() {
        List data=new ArrayList<>();
        for (int i=0;i<10;i++){
            data.add(i+"");
        }
        adapter.refreshData(data);
    }

    private void initView() {

        adapter = new StudyAdapter(mContext);
        studyView.setLayoutManager(new LinearLayoutManager(mContext));

        studyView.setAdapter(adapter);

        // The adapter's position is used directly as an index into datas, so the adapter's rows
        // must stay in the same order as datas.
        adapter.setClickInterface(new StudyAdapter.OnBtnClickInterface() {
            @Override
            public void onItemClick(int position) {
                CourseStudyBean courseStudyBean = datas.get(position);

                // Only id and courseId are copied over. The detail screen receives the bean as a
                // Serializable extra under the key "itemClickGoods".
                CourseBean courseBean = new CourseBean();
                courseBean.setId(courseStudyBean.getId());
                courseBean.courseId=courseStudyBean.courseId;
                Intent intent = new Intent(MyApplication.sContext, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", courseBean);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void getData() {


        // Requests the study list for the current login user id. The result arrives asynchronously
        // in one of the two callbacks below.
        OkHttpUtils
                .get()
                .url(HttpContants.CENTER_STUDAY_LIST_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String r, int id) {
                        // The TypeToken keeps the CourseStudyBean element type, which a plain
                        // class literal would lose to erasure.
                        TResultBean<CourseStudyBean> resultBean = gson.fromJson(r, new TypeToken<TResultBean<CourseStudyBean>>() {
                        }.getType());
                        // Items are added only when code is 0 and result is non-null. Otherwise
                        // datas is left as it was, but the adapter is still refreshed with it.
                        if (resultBean.code == 0) {
                            if (resultBean.result != null) {
                                for (CourseStudyBean u : resultBean.result) {
                                    datas.add(u);
                                }
                            }
                        }
                        adapter.refreshData(datas);
                    }

                    // A failed request changes nothing and shows no message, so the list keeps
                    // whatever it had.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }
}
