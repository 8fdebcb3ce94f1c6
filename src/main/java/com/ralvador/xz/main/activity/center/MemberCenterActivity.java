/*
 * Shows one member's profile page, whose owner id comes from the "UserId" int extra of the
 * starting intent. onCreate hides the system bars, injects the annotated views, wires the back and
 * report icons, then fetches the profile with the owner id and the logged-in user's id. A response
 * with code 0 fills the header, sets the follow button's selected state and only then builds the
 * tab pager, because initUI reads the loaded userDetail. The follow button's selected flag is the
 * state shared between that load and follow(), which reads it to choose between the follow and
 * unfollow requests.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.BaseActivity;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.bean.FollowSuccess;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.fragment.MemberFragmentCourse;
import com.ralvador.xz.main.fragment.MemberFragmentVideo;
import com.ralvador.xz.main.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MemberCenterActivity extends BaseActivity {
    private ViewPager mPageVp;
    private TabLayout mLayoutTab;

    /**
     * Id of the member whose profile is shown, read once in onCreate. It is sent as createId when
     * loading and reporting, as teacherId in follow requests, and as "userId" in each tab
     * fragment's Bundle.
     */
    private int UserId;

    @ViewInject(R.id.bg_top)
    public ImageView bg_top;
    @ViewInject(R.id.head_logo)
    public CircleImageView teacher_head;
    @ViewInject(R.id.txt_username)
    public TextView txt_username;
    @ViewInject(R.id.txt_desc)
    public TextView txt_desc;
    /**
     * Selected means the logged-in user already follows this member; follow() reads the flag to
     * pick the request.
     */
    @ViewInject(R.id.follow)
    Button follow;

    @ViewInject(R.id.like_number)
    public TextView like_number;
    @ViewInject(R.id.follow_number)
    public TextView follow_number;
    @ViewInject(R.id.fans_number)
    public TextView fans_number;

    @ViewInject(R.id.tab_layout_top)
    public LinearLayout tab_layout_top;

    private int teacherId;
    /**
     * Stays null until the first response with code 0, so onLike returns early and initUI is
     * reached only after it is set.
     */
    private UserDetailBean userDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusNavigationBar();
        setContentView(R.layout.activity_member_center);
        // The caller must put an int extra named "UserId"; it is boxed as Integer and unboxed into
        // the field here.
        UserId = (Integer) getIntent().getExtras().get("UserId");
        // Needs to run after setContentView so the injected fields resolve against the inflated
        // layout, and before loadUser, whose callback writes to those fields.
        ViewUtils.inject(this);

        initToolBar();
        loadUser();
    }

    private void hideStatusNavigationBar() {
        // Below API 16 only the fullscreen window flag exists; newer versions lay out under, and
        // hide, the navigation bar. In both branches the action bar is hidden afterwards.
        if (Build.VERSION.SDK_INT < 16) {
            //below API 16
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //API 16 and above
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //set navigation disappear
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // set fullscreen
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getSupportActionBar().hide();//hide title bar
    }

    private void initToolBar() {
        // These toolbar icons are looked up directly rather than through ViewInject.
        ImageView ic_right = (ImageView) findViewById(R.id.rightIv);
        ImageView ic_back = (ImageView) findViewById(R.id.titleLeftIV);
        ic_back.setImageResource(R.drawable.btn_return);
        ic_right.setImageResource(R.drawable.btn_nav_blackmore);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ic_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen for this member: videoId is passed as the string "0" and
                // createId as the owner's id in text form.
                startActivity(new Intent(MyApplication.sContext
                        , JuBaoActivity.class)
                        .putExtra("videoId", "0")
                        .putExtra("createId", String.valueOf(UserId)));
            }
        });
    }

    private void loadUser() {
        // Besides the owner's id as createId, it sends the logged-in user's id as userId.
        OkHttpUtils
                .get()
                .url(HttpContants.CENTER_MEMBERINFO_URL)
                .addParams("createId", String.valueOf(UserId))
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored: no toast is shown, the header keeps its layout
                    // defaults and the pager is never built.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds result as a UserDetailBean instead of a plain map.
                        TResultDetailBean<UserDetailBean> resultDetailBean = mGson.fromJson(response,
                                new TypeToken<TResultDetailBean<UserDetailBean>>() {
                                }.getType());
                        int code = resultDetailBean.code;
                        if (code == 0) {
                            userDetail = resultDetailBean.result;
                            // One avatar URL fills both the round head image and the top
                            // background; when it is null, neither image is loaded.
                            if (userDetail.smallAvatar != null) {
                                Glide.with(MyApplication.sContext).load(userDetail.smallAvatar).into(teacher_head);
                                Glide.with(MyApplication.sContext).load(userDetail.smallAvatar).into(bg_top);
                            }
                            teacherId = userDetail.getId();
                            txt_username.setText(userDetail.nickname);
                            txt_desc.setText(userDetail.signature);
                            like_number.setText(String.valueOf(userDetail.allLikeNum));
                            follow_number.setText(String.valueOf(userDetail.followingNum));
                            fans_number.setText(String.valueOf(userDetail.followerNum));
                            // Mutual follow is checked first, so with both flags at 1 the button
                            // reads 互相关注. With only isFollower at 1 it reads 已关注; otherwise it is
                            // unselected and keeps its layout text.
                            if (userDetail.isFollowEach == 1) {
                                follow.setSelected(true);
                                follow.setText("互相关注");
                            } else if (userDetail.isFollower == 1) {
                                follow.setSelected(true);
                                follow.setText("已关注");
                            } else {
                                follow.setSelected(false);
                            }
                            // Builds the tabs only after userDetail is set, since the tab choice
                            // depends on its isOrganization and isTeacher flags.
                            initUI();
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, resultDetailBean.message);
                        }
                    }
                });
    }

    @OnClick(R.id.like_text)
    public void onLike(View view) {
        // This uses the like count from the last successful profile load; before one, the tap does nothing.
        if (userDetail == null) {
            return;
        }
        // The count comes from the loaded profile, e.g. allLikeNum 12 gives the toast "共获得12个赞".
        AbToastUtil.showToast(MyApplication.sContext, "共获得" + userDetail.allLikeNum + "个赞");
    }

    @OnClick(R.id.follow)
    public void onFollow(View view) {
        // A null from getLoginUser means no session, so the user is sent to login and no request is
        // made.
        if (MyApplication.getInstance().getLoginUser() == null) {
            startActivity(new Intent(MyApplication.sContext, LoginMainActivity.class));
            return;
        }
        // The profile owner's UserId is the value sent as teacherId.
        follow(MyApplication.getInstance().getLoginUserId(), UserId);
    }

    /**
     * Here teacherId is the argument, not the field of the same name. An unselected button sends a
     * follow request and a selected one an unfollow request. Example: a button showing 互相关注 sends
     * unfollow, and on code 0 becomes unselected with text 关注.
     */
    private void follow(String userId, int teacherId) {
        if (!follow.isSelected()) {
            OkHttpUtils
                    .get()
                    .url(HttpContants.COURSE_FOLLOW_TEACHER_URL)
                    .addParams("userId", userId)
                    .addParams("teacherId", String.valueOf(teacherId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            FollowSuccess followSuccess = mGson.fromJson(response, FollowSuccess.class);
                            // The button changes only when the server returns code 0, but the
                            // server's message is shown as a toast for any code.
                            if (followSuccess.getCode() == 0) {
                                follow.setSelected(true);
                                follow.setText("已关注");
                            }
                            AbToastUtil.showToast(MyApplication.sContext, followSuccess.getMsg());
                        }
                    });
        } else {
            OkHttpUtils
                    .get()
                    .url(HttpContants.COURSE_UNFOLLOW_TEACHER_URL)
                    .addParams("userId", userId)
                    .addParams("teacherId", String.valueOf(teacherId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            FollowSuccess followSuccess = mGson.fromJson(response, FollowSuccess.class);
                            // Unfollowing resets the label to 关注 even when it previously read
                            // 互相关注.
                            if (followSuccess.getCode() == 0) {
                                follow.setSelected(false);
                                follow.setText("关注");
                            }
                            AbToastUtil.showToast(MyApplication.sContext, followSuccess.getMsg());
                        }
                    });
        }
    }

    private void initUI() {
        mPageVp = (ViewPager) findViewById(R.id.vp_tab_pager);
        mLayoutTab = (TabLayout) findViewById(R.id.tab_layout);

        // Members flagged as organization or teacher get two tabs, video and course. Everyone else
        // gets a single video tab, and the tab_layout_top container is hidden.
        if (userDetail.isOrganization == 1 || userDetail.isTeacher == 1) {
            mPageVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        } else {
            mPageVp.setAdapter(new MyPagerAdapter2(getSupportFragmentManager()));
            tab_layout_top.setVisibility(View.GONE);
        }
        // The tab strip takes its labels from the adapter's getPageTitle.
        mLayoutTab.setupWithViewPager(mPageVp);
    }


    /**
     * Pager for ordinary members, holding only the short-video tab.
     */
    public class MyPagerAdapter2 extends FragmentPagerAdapter {
        private String tabTitles[] = new String[]{"短视频"};

        public MyPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh Bundle is built on each call; FragmentPagerAdapter calls getItem only when
            // the fragment for that position is not already held by the manager.
            Bundle mBundle = new Bundle();
            mBundle.putInt("userId", UserId);
            switch (position) {
                case 0:
                    return MemberFragmentVideo.newInstance(mBundle);
                default:
                    // Not reached through the pager, since getCount bounds positions to 0.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to getCount() - 1, which keeps this index inside tabTitles.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * Pager for organizations and teachers: position 0 is short videos and position 1 is courses,
     * matching tabTitles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String tabTitles[] = new String[]{"短视频", "课程"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("userId", UserId);
            switch (position) {
                case 0:
                    return MemberFragmentVideo.newInstance(mBundle);
                case 1:
                    // Course tab, filled for the same profile owner as the video tab.
                    return MemberFragmentCourse.newInstance(mBundle);
                default:
                    return null;
            }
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
}
