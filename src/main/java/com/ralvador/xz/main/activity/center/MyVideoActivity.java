/*
 * Lists the videos created by the logged-in user, one page at a time, with pull-to-refresh,
 * pull-up load-more and a tap-to-delete dialog. Every fetch goes through getData, which reads
 * currPage and pageSize. refreshData and loadMoreData set state and currPage before calling it,
 * and the response handler uses state to decide whether datas is cleared first and how showData
 * updates the view. The adapter is built from datas on the first successful response, and later
 * responses call notifyDataSetChanged on it. A successful delete empties datas and refetches from
 * page 1.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.andbase.library.util.AbToastUtil;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.MyVideoListAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyVideoActivity extends BaseActivity {


    /**
     * STATE_NORMAL is the first load, STATE_REFREH a pull-to-refresh and STATE_MORE a load-more.
     * state keeps the last pull's value after its response is handled.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFREH = 1;
    private static final int STATE_MORE = 2;

    /**
     * Pages are numbered from 1. The number is sent as the page query value.
     */
    private int currPage = 1;//当前页码
    private int pageSize = 10;//每页显示的个数
    /**
     * Starts equal to pageSize so the first load-more is allowed before any response has set it.
     */
    private int currPageSize = 10; //当前页面data的个数
    private int state = STATE_NORMAL;
    private int totalPage = 1;
    private List<VideoBean> datas = new ArrayList<>();
    private MyVideoListAdapter mAdatper;

    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout mRefreshLaout;
    @ViewInject(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds mRefreshLaout and mRecyclerView, which initRefreshLayout and showData use, so it
        // must run first.
        ViewUtils.inject(this);

        initTitleBar();
        initRefreshLayout();
        getData();
    }

    private void initTitleBar() {
        setTitleTxt("我的发布");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initRefreshLayout() {
        // Turns on the pull-up gesture that triggers onRefreshLoadMore.
        mRefreshLaout.setLoadMore(true);
        mRefreshLaout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);

                // currPageSize holds the size of the last page received; load-more goes ahead only
                // while it was a full page, since a shorter one was the last.
                if (currPageSize >= pageSize) {
                    loadMoreData();
                } else {
                    mRefreshLaout.finishRefreshLoadMore();
                }
            }
        });
    }

    private void loadMoreData() {
        state = STATE_MORE;
        // The page moves forward before the request is sent. onError takes it back if the request
        // fails.
        currPage++;
        getData();
    }

    private void refreshData() {
        state = STATE_REFREH;
        // A refresh always starts again at page 1. The response clears datas, so any later pages
        // must be loaded again by load-more.
        currPage = 1;
        getData();
    }

    private void getData() {

        OkHttpUtils
                .get()
                .url(HttpContants.MY_VIDEO_URL+"?page="+currPage+"&psize="+pageSize)
                .addParams("createId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String r, int id) {

                        TResultBean<VideoBean> resultBean = gson.fromJson(r, new TypeToken<TResultBean<VideoBean>>() {
                        }.getType());

                        // A nonzero code comes without a result list: it ends as a failed request.
                        if (resultBean.code != 0 || resultBean.result == null) {
                            // This path passes null for call and e, so onError must not use either
                            // of them.
                            onError(null, null, id);
                            return;
                        }
                        // On a refresh, page 1 replaces the old list. On the first load and on
                        // load-more, items are appended after what is already there.
                        if (state == STATE_REFREH) {
                            datas.clear();
                        }
                        for (VideoBean u : resultBean.result) {
                            datas.add(u);
                        }
                        // Feeds the load-more check. For example, 10 rows keep load-more going
                        // because 10 >= 10, while 7 rows stop it.
                        currPageSize = resultBean.result.size();
                        showData();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load-more gives its page back; the spinner of either pull stops.
                        if (state == STATE_MORE) currPage--;
                        mRefreshLaout.finishRefresh();
                        mRefreshLaout.finishRefreshLoadMore();
                        AbToastUtil.showToast(mContext, "请求失败");
                    }
                });
    }

    private void showData() {
        // A null adapter forces the STATE_NORMAL branch whatever state holds.
        switch (mAdatper == null ? STATE_NORMAL : state) {
            case STATE_NORMAL:
                // The adapter, layout manager and divider are set up on the first response, also
                // when a refresh or load-more was pulled before it came; that pull's own response
                // then stops its spinner.
                mAdatper = new MyVideoListAdapter(datas, this);
                mRecyclerView.setAdapter(mAdatper);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
                break;
            case STATE_REFREH:
                // After a refresh the list jumps back to the top, where the new page 1 starts.
                mRecyclerView.scrollToPosition(0);
                mRefreshLaout.finishRefresh();
                mAdatper.notifyDataSetChanged();
                break;
            case STATE_MORE:
                mRecyclerView.scrollToPosition(mAdatper.getDatas().size());
                mRefreshLaout.finishRefreshLoadMore();
                mAdatper.notifyDataSetChanged();
                break;
        }

        // A new listener is set on every response. The tapped position is read from datas when the
        // dialog opens.
        mAdatper.setOnItemClickListener(new MyVideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShowPickDialog(position);
            }
        });
    }

    private void ShowPickDialog(final int position) {

        // The bean is picked from datas when the dialog opens, so a delete acts on the row that
        // was tapped.
        final VideoBean bean=datas.get(position);
        // The dialog has a cancel button and a delete button. Its window is moved to the bottom
        // after show(), because getWindow() is used only once the dialog is shown.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setPositiveButton("取消", null)
                .setNeutralButton("删除", new DialogInterface.OnClickListener() { //添加普通按钮
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        delData(bean);
                    }
                }).show().getWindow().setGravity(Gravity.BOTTOM);
    }

    private void delData(final VideoBean bean) {
        // Posts the video's VideoId together with the login user id.
        OkHttpUtils
                .post()
                .url(HttpContants.MY_VIDEO_DELLECT_URL)
                .addParams("VideoId", bean.VideoId)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onResponse(String r, int id) {

                        // Only code and message of the reply are used, read through LoginBean.
                        final LoginBean loginBean = gson.fromJson(r, new TypeToken<LoginBean>() {
                        }.getType());
                        // On code 0 a success toast is shown and the list reloads. Any other code
                        // shows the server's message, and datas is left untouched.
                        if (loginBean.code == 0) {
                            AbToastUtil.showToast(mContext, "删除成功");
                            // After a successful delete, datas is emptied and refetched from page 1
                            // as a refresh does; later pages come again on load-more.
                            datas.clear();
                            mAdatper.notifyDataSetChanged();
                            refreshData();

                        } else AbToastUtil.showToast(mContext, loginBean.message);

                    }

                    // A failed delete gives no message, and the list stays as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }
}
