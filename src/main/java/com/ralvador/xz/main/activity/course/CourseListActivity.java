/*
 * Shows a paged two-column grid of courses of one of four kinds, chosen by the COURSE_TYPE extra,
 * which sets both the title and the endpoint. getData builds the URL from currPage and pageSize.
 * Its callback replaces or extends datas depending on state, then showData either builds the
 * adapter on the first answer or notifies it. Pull-to-refresh goes back to page 1, and load-more
 * moves to the next page, subject to the size of the last page received. Tapping a course opens
 * CourseDetailActivity with that course as "itemClickGoods".
 */
package com.ralvador.xz.main.activity.course;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.andbase.library.util.AbToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.FindCourseAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CourseListActivity extends BaseActivity {
    @ViewInject(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_view)
    MaterialRefreshLayout mRefreshLaout;
    private FindCourseAdapter mAdatper;

    /**
     * These tell the shared callback which kind of request is in flight. refreshData and
     * loadMoreData set the state before calling getData; the first load runs with STATE_NORMAL.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFREH = 1;
    private static final int STATE_MORE = 2;

    /**
     * Pages are 1-based; load-more increments this before the request, and a failed load-more
     * decrements it again.
     */
    private int currPage = 1;
    /**
     * Size of the last page received, starting at 10 so the first load-more is allowed. Load-more
     * proceeds whenever this is at most pageSize (10 or 3 both pass); only a page larger than 10
     * stops it.
     */
    private int currPageSize = 10;
    private int pageSize = 10;


    private List<CourseBean> datas = new ArrayList<>();
    private int state = STATE_NORMAL;
    private int totalPage = 1;
    private int mType = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar(R.color.white);
        setTitleTxt("免费课程");
        setLeftImgBg(R.drawable.btn_return);
        Bundle bundle = getIntent().getExtras();
        // The extra is unboxed to an int. Values 2, 3 and 4 pick the other titles here and the
        // other URLs in getData; any other value keeps the free-course title set above.
        mType = (int) bundle.get("COURSE_TYPE");
        datas = new ArrayList<>();
        if (mType == 2) {
            setTitleTxt("入门设计");
        } else if (mType == 3) {
            setTitleTxt("精选课程");
        } else if (mType == 4) {
            setTitleTxt("好课推荐");
        }
        // Must run before initRefreshLayout and getData, because mRefreshLaout and mRecyclerView
        // are only filled by this injection.
        ViewUtils.inject(this);
        initRefreshLayout();
        getData();
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen; the superclass still gets the event.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void initRefreshLayout() {
        mRefreshLaout.setLoadMore(true);
        mRefreshLaout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                if (currPageSize <= pageSize) {
                    loadMoreData();
                } else {
                    mRefreshLaout.finishRefreshLoadMore();
                }

            }
        });
    }

    private void loadMoreData() {
        state = STATE_MORE;
        currPage++;
        getData();
    }

    private void refreshData() {
        state = STATE_REFREH;
        // datas is cleared only when the response arrives, so the old items stay on screen while a
        // refresh is pending or if it fails.
        currPage = 1;
        getData();
    }

    private void getData() {
        // Example: type 3 on page 2 requests COURSE_RECOMMEND_URL + "?page=2&psize=10"; the
        // free-course URL is the default for every other type.
        String urlStr = HttpContants.COURSE_FREE_URL + "?page=" + currPage + "&psize=" + pageSize;
        if (mType == 2) {
            urlStr = HttpContants.COURSE_DESIGN_URL + "?page=" + currPage + "&psize=" + pageSize;
        } else if (mType == 3) {
            urlStr = HttpContants.COURSE_RECOMMEND_URL + "?page=" + currPage + "&psize=" + pageSize;
        } else if (mType == 4) {
            urlStr = HttpContants.FIND_HOTCOURSE_URL + "?page=" + currPage + "&psize=" + pageSize;
        }

        OkHttpUtils.get().url(urlStr).addParams("userId",
                MyApplication.getInstance().getLoginUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed refresh or load-more stops its spinner; load-more also puts its page back.
                if (STATE_REFREH == state) {
                    mRefreshLaout.finishRefresh();
                } else if (STATE_MORE == state) {
                    currPage--;
                    mRefreshLaout.finishRefreshLoadMore();
                }
                AbToastUtil.showToast(MyApplication.sContext, "获取数据异常");
            }

            @Override
            public void onResponse(String response, int id) {
                // The TypeToken keeps the generic element type, so gson builds CourseBean objects
                // for data.
                TResultBean<CourseBean> courseList = gson.fromJson(response, new TypeToken<TResultBean<CourseBean>>() {
                }.getType());

                if (STATE_REFREH == state) {
                    // Only a refresh replaces the list; the first load and load-more append to it.
                    datas.clear();
                }

                for (CourseBean courseBean : courseList.data) {
                    datas.add(courseBean);
                }
                // Records how many items this page had, which the load-more check compares with
                // pageSize.
                currPageSize = courseList.data.size();
                showData();

            }
        });
    }

    private void showData() {
        switch (mAdatper == null ? STATE_NORMAL : state) {
            // Only the first answer to arrive (a refresh or load-more one too, when the first load
            // failed or is pending) creates the adapter, the two-column grid and the divider, and
            // stops any spinner. The refresh and load-more branches use that adapter.
            case STATE_NORMAL:
                mAdatper = new FindCourseAdapter(datas);
                mRecyclerView.setAdapter(mAdatper);
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                mRecyclerView.addItemDecoration(new DividerItemDecortion());
                mRefreshLaout.finishRefresh();
                mRefreshLaout.finishRefreshLoadMore();
                break;
            case STATE_REFREH:
                mAdatper.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
                mRefreshLaout.finishRefresh();
                break;
            case STATE_MORE:
                mAdatper.notifyDataSetChanged();
                // Scrolls to the end of the grown list so the newly appended courses come into
                // view.
                mRecyclerView.scrollToPosition(mAdatper.getData().size());
                mRefreshLaout.finishRefreshLoadMore();
                break;
        }
        // Set again on every showData call, replacing the previous listener. The course is read
        // from the adapter's own data at the tapped position.
        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean courseBean = (CourseBean) adapter.getData().get(position);
                Intent i = new Intent(CourseListActivity.this, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", courseBean);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }
}
