/*
 * Shows a paged three-column grid of popular videos and opens the play screen for a tapped item.
 * getData requests the page named by currPage and pageSize for the login user and adds the
 * VideoBean items to datas, clearing it first on refresh. It then calls showData, which creates
 * the adapter, grid and divider on the first answer and later only notifies the adapter and
 * scrolls. refreshData and loadMoreData set state and currPage before the request, and the
 * callback reads them when the answer arrives. A tap sends the chosen video, the current page and
 * the whole loaded list to VideoPlayActivity.
 */
package com.ralvador.xz.main.activity.video;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.VideoListAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 热门短视频列表
 */
public class VideoListActivity extends BaseActivity {

    /**
     * Handed to the adapter and passed whole to the play screen. A refresh clears it, and every
     * other answer appends to it.
     */
    private List<VideoBean> datas;
    @ViewInject(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private VideoListAdapter mAdatper;
    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout mRefreshLaout;

    // 视频分类类型
    private int mType = 1;
    // 当前页
    private int currPage = 1;
    // 当前页数据项
    private int currPageSize = 12;
    // 每页请求数量
    private int pageSize = 12;
    // 刷新模式
    private int state = STATE_NORMAL;
    // 刷新状态
    private static final int STATE_NORMAL = 0;
    /**
     * Refresh: the answer replaces datas, and the grid scrolls back to the top.
     */
    private static final int STATE_REFREH = 1;
    /**
     * Load-more: the answer appends to datas; currPage was already advanced before the request.
     */
    private static final int STATE_MORE = 2;

    // 总页数
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBar(R.color.white);
        setTitleTxt("热门短视频");
        setLeftImgBg(R.drawable.btn_return);
        mType = (Integer) getIntent().getExtras().get("COURSE_TYPE");
        datas = new ArrayList<>();
        // Fills mRecyclerView and mRefreshLaout, so it must run before initRefreshLayout uses the
        // refresh view.
        ViewUtils.inject(this);
        initRefreshLayout();
        getData();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        this.finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化自动刷新控件
     */
    private void initRefreshLayout() {
        // Enables the load-more footer, so pulling up past the end reaches onRefreshLoadMore.
        mRefreshLaout.setLoadMore(true);
        mRefreshLaout.setMaterialRefreshListener(
                new MaterialRefreshListener() {
                    // 下拉刷新
                    @Override
                    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                        refreshData();
                    }
                    // 加载更多
                    @Override
                    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                        super.onRefreshLoadMore(materialRefreshLayout);
                        // Requests the next page only while the last answer had at most pageSize
                        // items. It starts at 12, so a pull-up before any answer asks for page 2.
                        // Otherwise the footer spinner is closed and no request is sent.
                        if(currPageSize <= pageSize) loadMoreData();
                        else mRefreshLaout.finishRefreshLoadMore();
                    }

                }
        );
    }
    /**
     * 加载更多数据
     */
    private void loadMoreData(){
        // For example, after page 2 this asks for page 3, and onError takes currPage back to 2 if
        // the request fails.
        state = STATE_MORE;
        currPage++;
        getData();
    }
    /**
     * 刷新数据
     */
    private void refreshData(){
        // Restarting at page 1 lets onResponse clear datas before adding the fresh first page.
        state = STATE_REFREH;
        currPage = 1;
        getData();
    }
    /**
     * 获取热门视频列表
     */
    private void getData() {
        // page and psize are written into the URL, and userId is added as a parameter. state is
        // read when the answer arrives, not when the request is sent.
        OkHttpUtils
                .get()
                .url(HttpContants.FIND_HOTVIDEO_URL + "?page=" + currPage + "&psize=" + pageSize)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // As an answer with no items: the spinner closes, and a failed page is
                        // asked for again next time.
                        if (STATE_MORE == state) currPage--;
                        showData();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The full generic type is passed so Gson builds the result items as
                        // VideoBean; the raw TResultBean variable then needs the cast in the loop
                        // below.
                        TResultBean resultBean = gson.fromJson(response, new TypeToken<TResultBean<VideoBean>>() {
                        }.getType());
                        if (STATE_REFREH == state) {
                            datas.clear();
                        }
                        for(VideoBean video : (List<VideoBean>) resultBean.result){
                            datas.add(video);
                        }
                        // Item count of this page, checked by the next pull-up in
                        // onRefreshLoadMore.
                        currPageSize = resultBean.result.size();
                        showData();
                    }
                });
    }
    /**
     * 展示数据
     */
    private void showData(){
        switch (mAdatper == null ? STATE_NORMAL : state)
        {
            // First answer only (also a refresh or load-more answered before any adapter exists):
            // adapter over datas, a 3-column grid and one divider decoration, made once.
            case STATE_NORMAL:
                mAdatper = new VideoListAdapter(datas,this);
                mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
                mRecyclerView.addItemDecoration(new DividerItemDecortion ());
                mRecyclerView.setAdapter(mAdatper);
                break;
            case STATE_REFREH:
                mAdatper.notifyDataSetChanged();
                // After a refresh the grid returns to its first item.
                mRecyclerView.scrollToPosition(0);
                mRefreshLaout.finishRefresh();
                break;
            case STATE_MORE:
                mAdatper.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdatper.getDatas().size());
                mRefreshLaout.finishRefreshLoadMore();
                break;
        }
        // 设置监听事件
        mAdatper.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //拿到item点击数据
                VideoBean videoBean = mAdatper.getDatas().get(postion);
                Intent mainItemDetailIntent = new Intent(VideoListActivity.this,VideoPlayActivity.class);
                Bundle dataBundle = new Bundle();
                // The play screen receives the tapped video, the page reached so far and the whole
                // loaded list as extras.
                dataBundle.putSerializable("itemClickGoods", videoBean);
                dataBundle.putInt("currPage", currPage);
                dataBundle.putSerializable("data", (Serializable) datas);
                mainItemDetailIntent.putExtras(dataBundle);
                startActivity(mainItemDetailIntent);
            }
        });
    }
    
}
