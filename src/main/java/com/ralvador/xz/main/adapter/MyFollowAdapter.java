/*
 * Shows the users the current user follows. Each row has nickname, fan count, signature, their
 * latest dynamic with its time, avatar and a follow button. convert binds a FollowBean and sets a
 * listener that passes bean.toId to follow. follow picks add or delete from the button's selected
 * state and sends a GET request. It updates the button and bean only when the reply has code 0. A
 * shared Gson parses each reply.
 */
package com.ralvador.xz.main.adapter;

import com.ralvador.xz.main.contants.HttpContants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.andbase.library.util.AbToastUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.FollowBean;
import com.ralvador.xz.main.bean.FollowSuccess;
import com.ralvador.xz.main.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class MyFollowAdapter extends BaseMultiItemQuickAdapter<FollowBean, BaseViewHolder> {

    private Gson gson = new Gson();

    /**
     * Both item types use item_my_follow, so convert treats them alike.
     */
    public MyFollowAdapter(List<FollowBean> data) {
        super(data);
        addItemType(FollowBean.ITEM_TYPE_LEFT, R.layout.item_my_follow);
        addItemType(FollowBean.ITEM_TYPE_RIGHT, R.layout.item_my_follow);
    }


    @Override
    protected void convert(BaseViewHolder helper, final FollowBean bean) {
        switch (bean.getItemType()) {
            case FollowBean.ITEM_TYPE_LEFT:
            case FollowBean.ITEM_TYPE_RIGHT:
                helper.setText(R.id.title, bean.nickname);
                // The count comes before the label here, so 12 fans shows as "12 粉丝".
                helper.setText(R.id.fans, bean.totalFans + " 粉丝");
                // The default signature is stored back into the bean, so later binds of this row
                // skip the test.
                if (bean.signature == null || bean.signature.equals("")) {
                    bean.signature = "设计师很懒，什么都没有写";
                }
                helper.setText(R.id.signature, bean.signature);
                // Without a dynamic the title and time are emptied, so a reused row shows none.
                if (null != bean.dynamic) {


                    helper.setText(R.id.dynamic, bean.dynamic.title);

                    helper.setText(R.id.dynamic_time, bean.dynamic.getCreateTime());

                } else {
                    helper.setText(R.id.dynamic, "");
                    helper.setText(R.id.dynamic_time, "");
                }


                final Button follow = helper.getView(R.id.follow);
                // A mutual follow takes precedence over isFollower. Both states show the button as
                // selected; otherwise it shows the unselected follow label.
                if (bean.isFollowEach == 1) {//是否互相关注
                    follow.setSelected(true);
                    follow.setText("互相关注");

                } else if (bean.isFollower == 1) {
                    follow.setSelected(true);
                    follow.setText("已关注");

                } else {
                    follow.setSelected(false);
                    follow.setText("关注");
                }

                // The listener captures this row's bean and button. The user id is read when the
                // button is tapped.
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = MyApplication.getInstance().getLoginUserId();
                        follow(userId, bean.toId, follow, bean);
                    }
                });

                GlideUtils.load(MyApplication.sContext, bean.smallAvatar, (ImageView) helper.getView(R.id.head_logo));

                break;
        }
    }


    /**
     * Whether to add or delete a follow is decided by the button's selected state, not by the
     * bean. On code 0 the button and the bean's isFollower/isFollowEach change together, so a
     * rebind shows the new state.
     */
    private void follow(String userId, int teacherId, final Button follow, final FollowBean bean) {

        String teacherIdStr = teacherId + "";

        // A mutual-follow row is selected too, so tapping it sends the delete request, not an add.
        if (!(follow.isSelected())) {

            OkHttpUtils
                    .get() //
                    .url(HttpContants.COURSE_FOLLOW_TEACHER_URL) //地址：添加关注
                    .addParams("userId", userId)
                    .addParams("teacherId", teacherIdStr)
                    .build() //
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The reply is parsed into FollowSuccess, and code 0 counts as
                            // success.
                            FollowSuccess followSuccess = gson.fromJson(response, FollowSuccess.class);
                            if (followSuccess.getCode() == 0) {
                                follow.setSelected(true);
                                follow.setText("已关注");
                                // Only isFollower is set here. isFollowEach keeps its value, so a
                                // rebind shows "已关注" unless isFollowEach is already 1.
                                bean.isFollower = 1;
                            }
                            // The toast shows the server's message even when the code is not 0.
                            AbToastUtil.showToast(mContext, followSuccess.getMsg());

                        }
                    });

        } else {

            OkHttpUtils
                    .get() //
                    .url(HttpContants.COURSE_UNFOLLOW_TEACHER_URL) //地址:删除关注
                    .addParams("userId", userId)
                    .addParams("teacherId", teacherIdStr)
                    .build() //
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            FollowSuccess followSuccess = gson.fromJson(response, FollowSuccess.class);
                            if (followSuccess.getCode() == 0) {
                                follow.setSelected(false);
                                follow.setText("关注");
                                bean.isFollower = 0;
                                // isFollowEach is cleared as well, because convert checks it
                                // before isFollower. If it stayed 1, the rebound row would show
                                // "互相关注" after an unfollow.
                                bean.isFollowEach = 0;
                            }
                            AbToastUtil.showToast(mContext, followSuccess.getMsg());

                        }
                    });

        }
    }

}
