/*
 * Shows search results for a keyword passed in the launching intent, split into four tabs.
 * onCreate reads the keyword and sends one GET request; only when the response arrives is the JSON
 * parsed into datas and the ViewPager and TabLayout built. The pager adapter then hands each tab's
 * fragment its own slice of that single result. Tab 0 gets the whole SearchBean, and tabs 1 to 3
 * get its video, lesson and user lists. setPos lets outside code switch tabs once the UI exists.
 */
package com.ralvador.xz.main.activity;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.SearchBean;
import com.ralvador.xz.main.fragment.MemberFragmentCourse;
import com.ralvador.xz.main.fragment.MemberFragmentVideo;
import com.ralvador.xz.main.fragment.SearchFragmentAll;
import com.ralvador.xz.main.fragment.SearchFragmentUser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;

import okhttp3.Call;

public class SearchDetailActivity extends BaseActivity {

    private TabLayout mLayoutTab;
    private ViewPager mPageVp;
    /**
     * Tab titles (all, video, course, user): the array length sets the page count, and the index
     * order must match the cases in getItem.
     */
    private String[] mTitleArr = new String[]{"全部", "视频", "课程", "用户"};
    /**
     * Assigned only in onResponse, and getItem dereferences it, so the pager must never be built
     * before the parse.
     */
    private SearchBean datas;
    private String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTxt("搜索结果");
        setLeftImgBg(R.drawable.btn_return);
        // The launcher supplies the term under "keywords", and it is sent as the "keyword" query
        // parameter.
        keywords = getIntent().getExtras().getString("keywords");
        // The tabs are not built here but in the response callback, once datas exists.
        requestSearchData();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Runs only from onResponse, after datas is set; setupWithViewPager creates one tab per page
     * and labels it from getPageTitle.
     */
    private void initUI() {
        mPageVp = (ViewPager) findViewById(R.id.vp_tab_pager);
        mLayoutTab = (TabLayout) findViewById(R.id.tab_layout);

        mPageVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mLayoutTab.setupWithViewPager(mPageVp);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets a fresh Bundle with "isdata" = 1 and its payload under "data"; the casts
         * on the lists succeed only if the parsed list objects are Serializable.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putInt("isdata", 1);
                    bundle.putSerializable("data", datas);
                    return SearchFragmentAll.newInstance(bundle);
                case 1:
                    bundle.putInt("isdata", 1);
                    bundle.putSerializable("data", (Serializable) datas.videoList);
                    return MemberFragmentVideo.newInstance(bundle);
                case 2:
                    bundle.putInt("isdata", 1);
                    bundle.putSerializable("data", (Serializable) datas.lessonList);
                    return MemberFragmentCourse.newInstance(bundle);
                case 3:
                    bundle.putInt("isdata", 1);
                    bundle.putSerializable("data", (Serializable) datas.userList);
                    return SearchFragmentUser.newInstance(bundle);
                default:
                    break;
            }
            return null;
        }


        @Override
        public int getCount() {
            return mTitleArr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleArr[position];
        }

    }

    /**
     * Selecting a tab also moves the linked ViewPager; this needs initUI to have run and pos in
     * 0..3, since getTabAt returns null outside that range.
     */
    public void setPos(int pos) {
        mLayoutTab.getTabAt(pos).select();
    }

    private void requestSearchData() {
        // Sends the logged-in user's id along with the keyword; failures are not handled, so the
        // screen keeps its empty layout.
        OkHttpUtils.get()
                .url(HttpContants.INDEX_SEARCH_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("keyword", keywords)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String responseStr, int id) {
                        // The anonymous TypeToken subclass captures SearchBean as the target type
                        // for the inherited gson instance.
                        Type jsonType = new TypeToken<SearchBean>() {
                        }.getType();

                        datas = gson.fromJson(responseStr, jsonType);
                        initUI();
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_detail;
    }
}
