/*
 * Hosts five bottom tabs, each backed by a fragment stored under a tag taken from that tab's
 * string resource. A tap on a tab row goes through onClick to setTabSelection. That method
 * restyles the bar, creates the tab's fragment on first use or calls refData on reuse, then calls
 * switchFragment. switchFragment hides every other tagged fragment and shows, attaches or adds the
 * chosen one, all in one transaction. The shared fragmentTransaction field carries that
 * transaction through detachFragment and attachFragment into commitTransactions, so these must run
 * in that order. Back must be pressed twice within two seconds to exit.
 */
package com.ralvador.xz.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.fragment.CourseFragment;
import com.ralvador.xz.main.fragment.FindFragment;
import com.ralvador.xz.main.fragment.HomeFragment;
import com.ralvador.xz.main.fragment.MeFragment;
import com.ralvador.xz.main.fragment.SendFragment;

/**
 * Bottom-tab host activity; tab state lives in the fragment fields, the tag array and the shared
 * transaction.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout homeBottomLayout;
    private RelativeLayout homeMainRelative, homeFindRelative, homeSendRelative, homeCourseRelative, homeMyRelative;
    private TextView homeMainTxt, homeFindTxt, homeSendTxt, homeCourseTxt, homeMyTxt;

    /**
     * Created lazily by setTabSelection or getFragment and reused afterwards; null means that tab
     * has not been opened yet.
     */
    private HomeFragment mainFragment;
    private FindFragment findFragment;
    private SendFragment sendFragment;
    private CourseFragment courseFragment;
    private MeFragment meFragment;
    private FragmentManager fragmentManager;
    /**
     * Transaction being built for the current switch; setTabSelection replaces it on every call,
     * and the helpers below add to whatever it holds.
     */
    private FragmentTransaction fragmentTransaction;
    private String curFragmentTag;
    /**
     * Tags of all five tabs in bar order; detachFragment walks them to hide every tab other than
     * the target.
     */
    private String[] tags;
    /**
     * Set by the first Back press so onKeyDown treats the next one as a possible exit.
     */
    private boolean isBack = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏展示,
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置全屏展示为true
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        showToolBar(View.GONE);
        // The views must be found before init, because init calls setTabSelection, which touches
        // the tab labels and the bar.
        initView();
        init();
    }

    /**
     * Clicks are taken on each whole tab row, not just its label, and all five rows share onClick.
     */
    private void initView() {
        homeBottomLayout= (LinearLayout) findViewById(R.id.homeBottomLayout);
        homeMainRelative = (RelativeLayout) findViewById(R.id.homeMainRelative);
        homeFindRelative = (RelativeLayout) findViewById(R.id.homeFindRelative);
        homeSendRelative = (RelativeLayout) findViewById(R.id.homeSendRelative);
        homeCourseRelative = (RelativeLayout) findViewById(R.id.homeCourseRelative);
        homeMyRelative = (RelativeLayout) findViewById(R.id.homeMyRelative);

        homeMainTxt = (TextView) findViewById(R.id.homeMainTxt);
        homeFindTxt = (TextView) findViewById(R.id.homeFindTxt);
        homeSendTxt = (TextView) findViewById(R.id.homeSendTxt);
        homeCourseTxt = (TextView) findViewById(R.id.homeCourseTxt);
        homeMyTxt = (TextView) findViewById(R.id.homeMyTxt);

        homeMainRelative.setOnClickListener(this);
        homeFindRelative.setOnClickListener(this);
        homeSendRelative.setOnClickListener(this);
        homeCourseRelative.setOnClickListener(this);
        homeMyRelative.setOnClickListener(this);
    }

    private void init() {
        // Each string here is also the fragment's FragmentManager tag, so all five must differ, or
        // two tabs would find the same fragment.
        tags = new String[]{
                getString(R.string.home),
                getString(R.string.find),
                getString(R.string.send),
                getString(R.string.course),
                getString(R.string.me)
        };
        fragmentManager = getSupportFragmentManager();
        // Opening the Home tab at launch creates mainFragment and commits it into layout_content.
        setTabSelection(getString(R.string.home));
        curFragmentTag = getString(R.string.home);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(mainFragment);
    }

    @Override
    public void onClick(View view) {
        // Maps each row id to its tab tag; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.homeMainRelative:
                setTabSelection(getString(R.string.home));
                break;
            case R.id.homeFindRelative:// 发现界面
                setTabSelection(getString(R.string.find));
                break;
            case R.id.homeSendRelative:// 发布界面
                setTabSelection(getString(R.string.send));
                break;
            case R.id.homeCourseRelative:// 课程界面
                setTabSelection(getString(R.string.course));
                break;
            case R.id.homeMyRelative:// 我的界面
                setTabSelection(getString(R.string.me));
                break;

        }
    }

    /**
     * Dark styling matching the Home tab: passes gray to initBar, puts the bar on black and makes
     * four labels white.
     */
    private void initHomeSelect() {

        initBar(R.color.gray);
        homeBottomLayout.setBackgroundColor(getResources().getColor(R.color.black));
        homeMainTxt.setTextColor(getResources().getColor(R.color.white));
        homeFindTxt.setTextColor(getResources().getColor(R.color.white));
        homeCourseTxt.setTextColor(getResources().getColor(R.color.white));
        homeMyTxt.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Restyles the bar for tabTag, makes sure that tab's fragment exists, then switches to it. For
     * an unknown tag, every label is unselected, Home is unchecked and every tab is hidden, since
     * getFragment returns null and nothing is shown.
     */
    public void setTabSelection(String tabTag) {
        clearSelection();
        // A fresh transaction is begun on every call, so ensureTransaction inside detachFragment
        // reuses it instead of creating one.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (TextUtils.equals(tabTag, getString(R.string.home))) {
            setSelection(R.id.homeMainRelative);
            if (mainFragment == null) {
                mainFragment = new HomeFragment();
            }
            // Home gets setisCheck(true) only while it is selected; picking any other tab sets it
            // back to false.
            mainFragment.setisCheck(true);
        } else {
            if (mainFragment != null)
                mainFragment.setisCheck(false);
        }
        if (TextUtils.equals(tabTag, getString(R.string.find))) {
            setSelection(R.id.homeFindRelative);
            if (findFragment == null) {
                findFragment = new FindFragment();
            } else {
                // Find and Course call refData only when they are reopened, not when they are
                // first created.
                findFragment.refData();
            }
        }
        if (TextUtils.equals(tabTag, getString(R.string.send))) {
            setSelection(R.id.homeSendRelative);
            if (sendFragment == null) {
                sendFragment = new SendFragment();
            }
        }
        if (TextUtils.equals(tabTag, getString(R.string.course))) {
            setSelection(R.id.homeCourseRelative);
            if (courseFragment == null) {
                courseFragment = new CourseFragment();
            } else {
                courseFragment.refData();
            }

        }
        if (TextUtils.equals(tabTag, getString(R.string.me))) {
            setSelection(R.id.homeMyRelative);
            if (meFragment == null) {
                meFragment = new MeFragment();
            }
        }

        switchFragment(tabTag);
    }

    private void switchFragment(String tag) {

        // Hides go into the same transaction as the show, so the old and new tabs change in one
        // commit.
        detachFragment(tag);
        attachFragment(R.id.layout_content, getFragment(tag), tag);
        curFragmentTag = tag;
        // commitAllowingStateLoss lets a switch made after the state is saved proceed instead of
        // throwing, though that change may not be restored later.
        commitTransactions();

    }

    /**
     * Prefers the fragment the FragmentManager already holds under tag, which after a restore may
     * not be the one in the fields; only when none exists does it use the field, creating it if
     * needed. Either way Home's video is reset when Home is the target and paused otherwise. An
     * unknown tag pauses the video and returns null.
     */
    private Fragment getFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            if (TextUtils.equals(tag, getString(R.string.home))) {
                if (mainFragment == null) {
                    mainFragment = new HomeFragment();
                }
                mainFragment.resetVideo();
                return mainFragment;
            } else if (TextUtils.equals(tag, getString(R.string.find))) {
                if (findFragment == null) {
                    findFragment = new FindFragment();
                }
                if (mainFragment != null) {
                    mainFragment.pauseVideo();
                }
                return findFragment;
            } else if (TextUtils.equals(tag, getString(R.string.send))) {
                if (sendFragment == null) {
                    sendFragment = new SendFragment();
                }
                if (mainFragment != null) {
                    mainFragment.pauseVideo();
                }
                return sendFragment;
            } else if (TextUtils.equals(tag, getString(R.string.course))) {
                if (courseFragment == null) {
                    courseFragment = new CourseFragment();
                }
                if (mainFragment != null) {
                    mainFragment.pauseVideo();
                }
                return courseFragment;
            } else if (TextUtils.equals(tag, getString(R.string.me))) {
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                if (mainFragment != null) {
                    mainFragment.pauseVideo();
                }
                return meFragment;
            }
        }

        if (TextUtils.equals(tag, getString(R.string.home))) {
            if (mainFragment != null)
                mainFragment.resetVideo();
        } else {
            if (mainFragment != null)
                mainFragment.pauseVideo();
        }

        return fragment;
    }

    /**
     * Makes f visible with the one step its state needs: show if hidden, attach if detached,
     * otherwise add it when it has not been added yet. A fragment that is already added and
     * visible gets nothing, and null is ignored.
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        if (null == f) return;

        if (f.isHidden()) {
            fragmentTransaction.show(f);
        } else if (f.isDetached()) {
            fragmentTransaction.attach(f);
        } else if (!f.isAdded()) {
            // Adding under tag is what lets the next getFragment find this fragment through
            // findFragmentByTag.
            fragmentTransaction.add(layout, f, tag);
        }
    }

    private void detachFragment(String tag) {
        ensureTransaction();

        for (int i = 0; i < tags.length; i++) {
            Fragment oldFragment = fragmentManager.findFragmentByTag(tags[i]);

            // Fragments that are absent or detached are skipped, and the target is left for
            // attachFragment. Others are hidden even if they are already hidden.
            if (null != oldFragment && !oldFragment.isDetached() && !TextUtils.equals(tag, tags[i])) {
                fragmentTransaction.hide(oldFragment);
            }
        }

    }

    /**
     * Starts a transaction with a close transition only when the field is null. After
     * setTabSelection the field is always set, so in that path the transition is not applied.
     */
    private FragmentTransaction ensureTransaction() {
        if (null == fragmentTransaction) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }

        return fragmentTransaction;
    }

    private void commitTransactions() {
        // Commits only when something was queued, for example not when the target is already
        // visible and no other tab has been added yet.
        if (null != fragmentTransaction && !fragmentTransaction.isEmpty()) {

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Only the selected flags are reset here; setSelection then sets one label and all the
        // colours.
        homeMainTxt.setSelected(false);
        homeFindTxt.setSelected(false);
        homeSendTxt.setSelected(false);
        homeCourseTxt.setSelected(false);
        homeMyTxt.setSelected(false);
    }

    /**
     * 点击底部导航切换选中、非选中
     */
    private void setSelection(int menuItem) {
        // Home puts the bar on black with white labels. Find, Course and Me put it on white, with
        // their own label in text_black and the others in text_999. Ids not listed change nothing
        // beyond the selection already cleared.
        switch (menuItem) {
            case R.id.homeMainRelative:
                homeMainTxt.setSelected(true);

                homeBottomLayout.setBackgroundColor(getResources().getColor(R.color.black));
                homeMainTxt.setTextColor(getResources().getColor(R.color.white));
                homeFindTxt.setTextColor(getResources().getColor(R.color.white));
                homeCourseTxt.setTextColor(getResources().getColor(R.color.white));
                homeMyTxt.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.homeFindRelative:
                homeFindTxt.setSelected(true);

                homeBottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeMainTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeFindTxt.setTextColor(getResources().getColor(R.color.text_black));
                homeCourseTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeMyTxt.setTextColor(getResources().getColor(R.color.text_999));
                break;
            case R.id.homeSendRelative:
                homeSendTxt.setSelected(true);

                homeBottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeMainTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeFindTxt.setTextColor(getResources().getColor(R.color.text_black));
                homeCourseTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeMyTxt.setTextColor(getResources().getColor(R.color.text_999));
                break;
            case R.id.homeCourseRelative:
                homeCourseTxt.setSelected(true);

                homeBottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeMainTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeFindTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeCourseTxt.setTextColor(getResources().getColor(R.color.text_black));
                homeMyTxt.setTextColor(getResources().getColor(R.color.text_999));
                break;
            case R.id.homeMyRelative:
                homeMyTxt.setSelected(true);

                homeBottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeMainTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeFindTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeCourseTxt.setTextColor(getResources().getColor(R.color.text_999));
                homeMyTxt.setTextColor(getResources().getColor(R.color.text_black));
                break;
            default:
                break;
        }

    }


    /**
     * 处理双击再按一次退出应用事件
     */

    private long downTime;

    /**
     * The first Back shows the hint and records its time. A later Back more than 2000 ms after
     * that shows the hint again and restarts the window; otherwise the process ends. Example:
     * presses at 10000 and 11500 exit (gap 1500). Presses at 10000 and 13000 only re-arm, so a
     * third press by 15000 exits, because exactly 2000 is not over the limit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 再按一次退出此次Activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBack) {
                AbToastUtil.showToast(mContext, "再按一次退出");
                downTime = event.getDownTime();
                isBack = true;
                return true;
            }
            if (event.getDownTime() - downTime > 2000) {
                AbToastUtil.showToast(mContext, "再按一次退出");
                downTime = event.getDownTime();
                return true;
            }
            System.exit(0);
        }
        // Every key other than Back goes to the base class unchanged.
        return super.onKeyDown(keyCode, event);
    }


}
