/*
 * Shows the user's orders in three tabs (unpaid, paid, closed) through a shared FragmentAdapter
 * that takes parallel lists of fragments and titles. The pager is built in onStart rather than
 * onCreate, so each time the screen becomes visible again the lists, fragments and adapter are all
 * created afresh.
 */
package com.ralvador.xz.main.activity.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.main.adapter.FragmentAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.fragment.FailedFragment;
import com.ralvador.xz.main.fragment.NoPayFragment;
import com.ralvador.xz.main.fragment.PayedFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    @ViewInject(R.id.tb_layout)
    TabLayout tbLayout;
    @ViewInject(R.id.vp_page)
    ViewPager vpPage;

    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("我的订单");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * fragments and titles must keep the same length and order, since index i of each forms one
     * tab.
     */
    private void initFragmentContent(){
        fragments = new ArrayList<>();
        fragments.add(new NoPayFragment());
        fragments.add(new PayedFragment());
        fragments.add(new FailedFragment());

        titles = new ArrayList<>();
        titles.add("待支付");
        titles.add("已支付");
        titles.add("已关闭");

        vpPage.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragments,titles));
        // Called after setAdapter so the tab strip reads its titles from the new adapter.
        tbLayout.setupWithViewPager(vpPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        initFragmentContent();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_order;
    }
}
