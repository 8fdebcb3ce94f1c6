/*
 * Shows the user's favorites in two tabs: liked videos at index 0 and wanted courses at index 1.
 * The right toolbar text toggles an edit mode on both tab adapters and shows a bottom bar with
 * select-all and delete. curtab, updated from the tab titles, decides which list those buttons act
 * on. Deleting asks for confirmation first, then drops the selected items from the list and tells
 * the server: one request for all videos, or one request per course.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.FragmentAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.fragment.Course2Fragment;
import com.ralvador.xz.main.fragment.Like2Fragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity {


    @ViewInject(R.id.vp_page)
    ViewPager vpPage;

    @ViewInject(R.id.tb_layout)
    TabLayout tbLayout;

    /**
     * The order is fixed as Like2Fragment at 0 and Course2Fragment at 1; every cast in this class
     * depends on it.
     */
    private List<Fragment> fragments;

    private List<String> titles;

    /**
     * Always 0 or 1, used as an index into fragments; it starts at 0 to match the first tab.
     */
    private int curtab = 0;

    /**
     * Flipped by the right toolbar text; it drives the adapters' edit flag and the bottom bar.
     */
    private boolean isEdit = false;

    @ViewInject(R.id.tool_buttom)
    LinearLayout tool_buttom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initToolBar();
        initFragmentContent();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("我的收藏");
        setLeftImgBg(R.drawable.btn_return);
        setRightTxt("编辑");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();

        // The adapters of both tabs are told about the new mode, so a tab switch keeps it.
        isEdit = !isEdit;

        ((Course2Fragment)fragments.get(1)).getAdapter().setEdit(isEdit);
        ((Course2Fragment)fragments.get(1)).getAdapter().notifyDataSetChanged();
        ((Like2Fragment)fragments.get(0)).getAdapter().setEdit(isEdit);
        ((Like2Fragment)fragments.get(0)).getAdapter().notifyDataSetChanged();

        // The bottom bar holding select-all and delete is shown only while editing, and the
        // toolbar text switches between cancel and edit.
        if (isEdit) {
            tool_buttom.setVisibility(View.VISIBLE);
            setRightTxt("取消");
        } else {
            tool_buttom.setVisibility(View.GONE);
            setRightTxt("编辑");
        }
    }

    private void initFragmentContent() {
        fragments = new ArrayList<>();
        fragments.add(new Like2Fragment());
        fragments.add(new Course2Fragment());

        titles = new ArrayList<>();
        titles.add("喜欢的视频");
        titles.add("想上的课程");


        vpPage.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        tbLayout.setupWithViewPager(vpPage);

        tbLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tabs are matched by their title text, so these strings must equal the titles
                // added in initFragmentContent.
                if (tab.getText().equals("喜欢的视频")) {
                    curtab = 0;
                }
                if (tab.getText().equals("想上的课程")) {
                    curtab = 1;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    //全选
    @OnClick(R.id.selectAll)
    public void selall(View view) {

        // Marks every item of the current tab as selected and redraws it; any curtab other than 1
        // is treated as the video tab.
        if (curtab == 1) {
            List<CourseBean> data = ((Course2Fragment)fragments.get(curtab)).getAdapter().getData();
            for (CourseBean bean : data) {
                bean.isSelect = true;
            }

            ((Course2Fragment)fragments.get(curtab)).getAdapter().notifyDataSetChanged();

        } else {
            List<VideoBean> data = ((Like2Fragment)fragments.get(curtab)).getAdapter().getData();
            for (VideoBean bean : data) {
                bean.isSelect = true;
            }

            ((Like2Fragment)fragments.get(curtab)).getAdapter().notifyDataSetChanged();

        }

    }


    @OnClick(R.id.deleteSelect)
    public void seldelete(View view) {

        // The button labelled 取消 only closes the dialog, and only 删除 deletes. The gravity is set
        // after show() so that the dialog appears at the bottom.
        new AlertDialog.Builder(this)
                .setTitle("确定删除？")
                .setPositiveButton("取消", null)
                .setNeutralButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delData();
                    }
                })
                .show()
                .getWindow().setGravity(Gravity.BOTTOM);

    }

    public void delData() {
        if (curtab == 1) {   //想上的课程
            delCourse();

        } else {  //喜欢的视频
            delVideo();
        }
    }

    /**
     * Joins the selected video ids, for example 3 and 7 into "3,7", and removes those items
     * locally before the request is sent. A transport error does nothing, so the items stay
     * removed from the list.
     */
    public void delVideo() {
        List<VideoBean> videoBeanList = ((Like2Fragment)fragments.get(0)).getAdapter().getData();

        String delIds = "";

        Iterator<VideoBean> iterator = videoBeanList.iterator();
        while (iterator.hasNext()) {
            VideoBean videoBean = iterator.next();

            if (videoBean.isSelect){
                // The first id gets no leading comma.
                if (delIds.equals("")) {
                    delIds = delIds + videoBean.getId();
                } else {
                    delIds = delIds + "," +videoBean.getId();
                }
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterator.remove();
            }
        }

        ((Like2Fragment)fragments.get(0)).getAdapter().notifyDataSetChanged();

        OkHttpUtils.post().url(HttpContants.CENTER_DELMYCOLLECT_URL)
                .addParams("collectIds" , delIds)
                .addParams("userId" , MyApplication.getInstance().getLoginUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Code 0 shows a success toast; any other code shows the server's message.
                LoginBean bean = gson.fromJson(response, new TypeToken<LoginBean>() {}.getType());
                if (bean.code == 0) {
                    AbToastUtil.showToast(mContext, "删除成功");
                } else {
                    AbToastUtil.showToast(mContext, bean.message);
                }



            }
        });

    }

    /**
     * Sends one cancel request per selected course, using its courseId, so several toasts may
     * appear. Each item is removed locally whatever the response.
     */
    public void delCourse() {

        List<CourseBean> courseBeanList = ((Course2Fragment)fragments.get(1)).getAdapter().getData();

        Iterator<CourseBean> iterator = courseBeanList.iterator();
        while (iterator.hasNext()) {
            CourseBean courseBean = iterator.next();

            if (courseBean.isSelect){

                OkHttpUtils.post().url(HttpContants.CANCEL_COURSE_COLLECT_URL)
                        .addParams("courseSetId" , String.valueOf(courseBean.courseId))
                        .addParams("userId" , MyApplication.getInstance().getLoginUserId())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginBean bean = gson.fromJson(response, new TypeToken<LoginBean>() {}.getType());
                        if (bean.code == 0) {
                            AbToastUtil.showToast(mContext, "删除成功");
                        } else {
                            AbToastUtil.showToast(mContext, bean.message);
                        }

                    }
                });

                // The item is removed right after its request is queued, before any reply arrives.
                iterator.remove();
            }
        }

        ((Course2Fragment)fragments.get(1)).getAdapter().notifyDataSetChanged();

    }


    @Override
    protected int getContentViewId() {
        // Supplies the layout that BaseActivity inflates.
        return R.layout.activity_my_collect;
    }
}
