/*
 * Shows the user's messages as four swipeable tabs. onCreate injects the annotated views, sets up
 * the bar, then binds a pager whose adapter creates one message fragment per tab and links the tab
 * strip to it. The tab count and labels both come from the adapter's title array, so the fragment
 * switch has to cover every index in that array.
 */
package com.ralvador.xz.main.activity.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.fragment.MsgFragmentCollect;
import com.ralvador.xz.main.fragment.MsgFragmentComment;
import com.ralvador.xz.main.fragment.MsgFragmentLike;
import com.ralvador.xz.main.fragment.MsgFragmentNotice;

public class MyMessageActivity extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    TabLayout mLayoutTab;
    @ViewInject(R.id.vp_tab_pager)
    ViewPager mPageVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, because injection is what fills mLayoutTab and mPageVp; doing
        // the setup first would dereference null fields.
        ViewUtils.inject(this);
        initToolBar();
        initUI();
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("我的消息");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initUI(){
        mPageVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle, so the
        // adapter has to be set first.
        mLayoutTab.setupWithViewPager(mPageVp);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[]{"评论","收藏","赞","通知"};
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each index maps to its own fragment type, in the same order as tabTitles: 0 comment, 1
         * collect, 2 like, 3 notice. Every fragment gets an empty Bundle. Any index outside 0..3
         * returns null; the pager only asks for indexes below getCount, which is 4.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            switch (position){
                case 0:
                    return MsgFragmentComment.newInstance(bundle);
                case 1:
                    return MsgFragmentCollect.newInstance(bundle);
                case 2:
                    return MsgFragmentLike.newInstance(bundle);
                case 3:
                    return MsgFragmentNotice.newInstance(bundle);
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_message;
    }

}
