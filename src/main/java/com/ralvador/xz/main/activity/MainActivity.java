/*
 * Hosts the app's five bottom tabs in a FragmentTabHost. Each tab is tagged with its title string
 * and backed by a fragment class. Each tab's indicator is inflated from a shared layout, and the
 * label is hidden where the tab asks for that. Switching to any tab other than home refreshes the
 * home fragment, and switching to "me" also refreshes the me fragment. Both fragments are found by
 * their tab tag the first time they are needed and then cached.
 */
package com.ralvador.xz.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.Tab;
import com.ralvador.xz.main.fragment.CourseFragment;
import com.ralvador.xz.main.fragment.FindFragment;
import com.ralvador.xz.main.fragment.HomeFragment;
import com.ralvador.xz.main.fragment.MeFragment;
import com.ralvador.xz.main.fragment.SendFragment;
import com.ralvador.xz.main.widget.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private LayoutInflater mInflater;
    /**
     * The order in this list is the on-screen tab order. Index 0, home, is selected at the end of
     * initTab.
     */
    private List<Tab> mTabs = new ArrayList<>();
    private FragmentTabHost mTabhost;
    private HomeFragment homeFragment;
    private MeFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        initTab();
    }


    private void initTab() {
        // The last argument is read back through isShowTitle(). false hides the label in
        // buildIndicator, so the send tab shows only its icon.
        Tab home = new Tab(HomeFragment.class, R.string.home, R.drawable.selector_icon_home, true);
        Tab find = new Tab(FindFragment.class, R.string.find, R.drawable.selector_icon_hot, true);
        Tab send = new Tab(SendFragment.class, R.string.send, R.drawable.selector_icon_category, false);
        Tab course = new Tab(CourseFragment.class, R.string.course, R.drawable.selector_icon_cart, true);
        Tab me = new Tab(MeFragment.class, R.string.me, R.drawable.selector_icon_mine, true);

        mTabs.add(home);
        mTabs.add(find);
        mTabs.add(send);
        mTabs.add(course);
        mTabs.add(me);

        mInflater = LayoutInflater.from(this);
        mTabhost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        // setup must run before any addTab call. R.id.realtabcontent is the container that holds
        // the tab fragments.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (Tab tab : mTabs) {
            // The tag is the localized title string. onTabChanged and the findFragmentByTag
            // lookups compare against it, so the titles must stay distinct.
            TabHost.TabSpec tabSpec = mTabhost.newTabSpec(getString(tab.getTitle()));
            tabSpec.setIndicator(buildIndicator(tab));
            mTabhost.addTab(tabSpec, tab.getFragment(), null);
        }

        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // s is the tag of the newly selected tab, which is its title string.
                if(!s.equals(getString(R.string.home))){
                    refData();
                }

                if(s.equals(getString(R.string.me))){
                    refDataMe();
                }
            }
        });

        mTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mTabhost.setCurrentTab(0);
    }

    /**
     * 刷新首页数据
     */
    private void refData(){
        // If no fragment with that tag is found yet, nothing is refreshed, and the lookup runs
        // again on the next tab change.
        if(homeFragment == null){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.home));
            if(fragment != null){
                homeFragment = (HomeFragment) fragment;
                homeFragment.refData();
            }
        }else {
            homeFragment.refData();
        }
    }

    /**
     * 刷新我的页面数据
     */
    private void refDataMe(){
        // Uses the same lazy lookup as refData, keyed by the "me" title.
        if(meFragment == null){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.me));
            if(fragment != null){
                meFragment = (MeFragment) fragment;
                meFragment.refData();
            }
        }else {
            meFragment.refData();
        }
    }
    private View buildIndicator(Tab tab) {
        View view = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon_tab);
        TextView text = (TextView) view.findViewById(R.id.txt_indicator);
        icon.setImageResource(tab.getIcon());
        text.setText(tab.getTitle());
        if(!tab.isShowTitle()){
            text.setVisibility(View.GONE);
        }

        return view;
    }
}
