/*
 * Lists the users who follow the logged-in user, ten per page, with pull-to-refresh and pull-up
 * load-more. refreshData and loadMoreData set state and currPage before calling getData. One
 * shared callback then reads state to decide whether to clear datas, which spinner to stop, and
 * whether a failure gives back the page. showData builds the list on the first good reply and
 * later only notifies the adapter. Tapping a row opens MemberCenterActivity for that fan's fromId.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.MyFansAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.FansBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity {

    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout mRefreshLaout;
    @ViewInject(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Stays null until the first successful reply. showData uses that null to treat the reply as a
     * first load.
     */
    private MyFansAdapter mAdatper;
    private List<FansBean> datas =new ArrayList<>();
    /**
     * The three request kinds: the first load from onCreate, a pull-down refresh and a pull-up
     * load-more. state keeps the last one set until another pull changes it.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFREH = 1;
    private static final int STATE_MORE = 2;
    /**
     * One-based page sent as "page". Load-more raises it before the request, refresh resets it to
     * 1, and a failed load-more lowers it again.
     */
    private int currPage = 1;
    private int totalPage = 1;
    private int state = STATE_NORMAL;
    private int pageSize = 10;
    /**
     * Size of the most recent page received. It starts at 10, so a pull-up before any reply still
     * asks for page 2. If the first reply holds 7 fans, it becomes 7 and the next pull-up stops
     * without a request.
     */
    private int currPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar();
        initRefreshLayout();
        // The first request goes out with state STATE_NORMAL and page 1.
        getData();
    }

    private void initTitleBar() {
        setTitleTxt("粉丝");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_fans;
    }

    private void initRefreshLayout() {
        // Turns on the pull-up gesture that calls onRefreshLoadMore.
        mRefreshLaout.setLoadMore(true);
        mRefreshLaout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // With pageSize 10, only a full last page of 10 items lets another page be requested.
                // A shorter one was the last page, so the spinner stops without a request.
                if (currPageSize >= pageSize) {
                    // 加载更多
                    loadMoreData();
                } else {
                    //关闭动画
                    mRefreshLaout.finishRefreshLoadMore();

                }
            }

        });

    }

    private void loadMoreData() {
        state  = STATE_MORE;
        // For example, page 2 becomes 3 here, and onError sets it back to 2 if that request fails.
        currPage = currPage+1;
        getData();
    }

    private void refreshData() {
        state  = STATE_REFREH;
        // Only the page is reset here. The old rows stay on screen until the reply arrives and the
        // callback clears datas.
        currPage = 1;
        getData();
    }

    private void getData(){
        String url = HttpContants.CENTER_MY_FANS_URL;

        OkHttpUtils
                .get()
                .url(url)
                .addParams("page",String.valueOf(currPage))
                .addParams("psize",String.valueOf(pageSize))
                .addParams("createId", MyApplication.getInstance().getLoginUserId())
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // A failed load-more gives its page back; the spinner of either pull stops.
                                 if (STATE_MORE == state) currPage--;
                                 mRefreshLaout.finishRefresh();
                                 mRefreshLaout.finishRefreshLoadMore();
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 TResultBean<FansBean> tResultBean = gson.fromJson(response, new TypeToken<TResultBean<FansBean>>() {
                                 }.getType());
                                 // A nonzero code comes without a list: it ends as a failed request.
                                 if (tResultBean.code != 0 || tResultBean.data == null) {
                                     // The nulls are never read: onError's body uses only state
                                     // and the refresh layout.
                                     onError(null, null, id);
                                     return;
                                 }
                                 // Refresh replaces the list. The first load and load-more append,
                                 // the first load appending to an empty list.
                                 if(STATE_REFREH == state){
                                     datas.clear();
                                 }
                                 for(FansBean bean :tResultBean.data){
                                     datas.add(bean);
                                 }
                                 // Read by the next pull-up to decide whether another page may
                                 // exist.
                                 currPageSize = tResultBean.data.size();
                                 showData();
                             }
                         }
                );
    }


    private void showData() {
        // The first response creates the adapter, layout manager and divider, also when a refresh
        // or load-more was pulled before it came; that pull's own response then stops its spinner.
        // The adapter holds datas itself and is notified of each later change.
        switch (null == mAdatper ? STATE_NORMAL : state){
            case STATE_NORMAL:
                //首次加载，创建适配器
                mAdatper = new MyFansAdapter(datas);
                mRecyclerView.setAdapter(mAdatper);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                // The divider is added only in the first-load branch, so it is attached once
                // however many pages follow.
                mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

                mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position indexes the same datas list the adapter was built on, so the
                        // tapped row and the bean match.
                        FansBean bean = datas.get(position);
                        Intent intent = new Intent(MyApplication.sContext, MemberCenterActivity.class);
                        // Passes the fan's fromId under the key "UserId".
                        intent.putExtra("UserId",bean.fromId);
                        startActivity(intent);
                    }
                });
                break;
            case STATE_REFREH:
                //刷新数据
                mRecyclerView.scrollToPosition(0);
                mRefreshLaout.finishRefresh();
                mAdatper.notifyDataSetChanged();
                break;
            case STATE_MORE:
                //加载数据
                mRecyclerView.scrollToPosition(mAdatper.getData().size());
                mRefreshLaout.finishRefreshLoadMore();
                mAdatper.notifyDataSetChanged();
                break;

        }
    }
}
