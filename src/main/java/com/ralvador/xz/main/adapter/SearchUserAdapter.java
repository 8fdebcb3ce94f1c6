/*
 * Renders user search results as rows with nickname, follower count, signature, avatar and a
 * follow button, and lets the logged-in user follow or unfollow each one. convert binds each
 * UserDetailBean and wires its button to follow, which either opens the login screen or sends a
 * GET request chosen by the bean's isFollower flag. On a success code the response callback
 * updates both the button and the same bean, so a later rebind of that row shows the new state.
 * The shared Gson instance parses each reply into FollowSuccess.
 */
package com.ralvador.xz.main.adapter;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.andbase.library.util.AbToastUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.bean.FollowSuccess;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class SearchUserAdapter extends BaseMultiItemQuickAdapter<UserDetailBean, BaseViewHolder> {
    /**
     * One Gson instance, reused by every follow and unfollow callback to parse the server's JSON
     * reply.
     */
    private Gson gson;

    public SearchUserAdapter(List<UserDetailBean> dataSet) {
        super(dataSet);
        gson = new Gson();
        // Both item types are registered with the same layout, so left and right rows look alike
        // and convert binds them in one shared branch.
        addItemType(UserDetailBean.ITEM_TYPE_LEFT, R.layout.template_search_user);
        addItemType(UserDetailBean.ITEM_TYPE_RIGHT, R.layout.template_search_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserDetailBean bean) {
        switch (bean.getItemType()) {
            case UserDetailBean.ITEM_TYPE_LEFT:
            case UserDetailBean.ITEM_TYPE_RIGHT:
                helper.setText(R.id.title, bean.nickname);
                // The count follows a fixed label prefix; for example, a followerNum of 12 shows
                // the label followed by "12".
                helper.setText(R.id.fans, "粉丝" + bean.followerNum);
                helper.setText(R.id.signature, bean.signature);
                final Button follow = helper.getView(R.id.follow);
                // Both looks are set, so a reused row never keeps the previous user's state.
                if (bean.isFollower == 1) {
                    follow.setSelected(true);
                    follow.setText("已关注");
                } else {
                    follow.setSelected(false);
                    follow.setText("关注");
                }
                // A new listener is set on every bind because the button view is reused; it
                // captures this row's bean, so a click acts on the user currently shown.
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The acting user is the logged-in id from the application, and the target
                        // id comes from the bean.
                        follow(MyApplication.getInstance().getLoginUserId(), bean.getId(), follow, bean);
                    }
                });
                GlideUtils.load(MyApplication.sContext, bean.smallAvatar, (ImageView) helper.getView(R.id.head_logo));
                break;
        }
    }

    /**
     * Toggles the follow state from bean.isFollower: 0 sends addFollow and any other value sends
     * deleteFollow. If no user is logged in (getLoginUser() is null), it opens login and sends no
     * request.
     */
    private void follow(final String userId, int teacherId, final Button follow, final UserDetailBean bean) {
        if (MyApplication.getInstance().getLoginUser() == null) {
            try {
                Intent intent = new Intent(mContext, LoginMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
            return;
        }
        // String form of the id for the query parameter; the unfollow branch builds the same text
        // with String.valueOf.
        String teacherIdStr = teacherId + "";
        if (bean.isFollower == 0) {
            OkHttpUtils.get().url(HttpContants.COURSE_FOLLOW_TEACHER_URL)
                    .addParams("userId", userId)
                    .addParams("teacherId", teacherIdStr)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            FollowSuccess success = gson.fromJson(s, FollowSuccess.class);
                            // Only code 0 counts as success, and only then do the button and bean
                            // change; the server message is toasted whenever a reply arrives, so
                            // the user also sees why a request failed.
                            if (success.getCode() == 0) {
                                follow.setSelected(true);
                                follow.setText("已关注");
                                // Writing back to the bean sends the next click down the unfollow
                                // path and keeps the selected look on the next rebind.
                                bean.isFollower = 1;
                            }
                            AbToastUtil.showToast(mContext, success.getMsg());
                        }
                    });
        } else {
            OkHttpUtils.get().url(HttpContants.COURSE_UNFOLLOW_TEACHER_URL)
                    .addParams("userId", userId)
                    .addParams("teacherId", String.valueOf(teacherId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String s, int i) {
                            FollowSuccess success = gson.fromJson(s, FollowSuccess.class);
                            if (success.getCode() == 0) {
                                follow.setSelected(false);
                                follow.setText("关注");
                                // Resetting to 0 sends the next click back through the follow
                                // request.
                                bean.isFollower = 0;
                            }
                            AbToastUtil.showToast(MyApplication.sContext, success.getMsg());
                        }
                    });
        }
    }

}
