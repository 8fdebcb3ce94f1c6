/*
 * Shows a list of fans, each with nickname, fan count, signature, avatar and a follow button, and
 * lets the user follow or unfollow each one. convert fills a row from its FansBean and sets a
 * click listener on the button. The listener calls follow, which picks the add or delete request
 * from bean.isFollower. Only a response with code 0 changes the button and the bean, so the next
 * bind of that row matches what the server accepted.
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
import com.ralvador.xz.main.bean.FansBean;
import com.ralvador.xz.main.bean.FollowSuccess;
import com.ralvador.xz.main.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/*
 * 我的粉丝的adapter
 * */
public class MyFansAdapter extends BaseMultiItemQuickAdapter<FansBean, BaseViewHolder> {

    /**
     * One Gson instance, shared by every response handler in this adapter, parses the follow and
     * unfollow replies.
     */
    private Gson gson = new Gson();

    /**
     * Both item types map to the same layout, so convert handles them in one shared branch.
     */
    public MyFansAdapter(List<FansBean> data) {
        super(data);
        addItemType(FansBean.ITEM_TYPE_LEFT, R.layout.item_my_fans);
        addItemType(FansBean.ITEM_TYPE_RIGHT, R.layout.item_my_fans);
    }


    @Override
    protected void convert(BaseViewHolder helper, final FansBean bean) {
        switch (bean.getItemType()) {
            case FansBean.ITEM_TYPE_LEFT:
            case FansBean.ITEM_TYPE_RIGHT:
                helper.setText(R.id.title, bean.nickname);
                helper.setText(R.id.fans, "粉丝" + bean.totalFans);
                // The default signature is written into the bean itself, so the row shows it on
                // every later bind without testing again.
                if (bean.signature == null || bean.signature.equals("")) {
                    bean.signature = "设计师很懒，什么都没有写";
                }
                helper.setText(R.id.signature, bean.signature);
                final Button follow = helper.getView(R.id.follow);

                // Whether the row is followed is decided by bean.isFollower; both states are set, so
                // a reused row never keeps the previous fan's state.
                if (bean.isFollower == 1) {//是否已关注

                    follow.setSelected(true);
                    follow.setText("已关注");

                } else {
                    follow.setSelected(false);
                    follow.setText("关注");
                }
                // A new listener is set on each bind, holding this row's bean and button. The
                // login user id is read when the button is tapped, not when the row is bound.
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = MyApplication.getInstance().getLoginUserId();
                        follow(userId, bean.fromId, follow, bean);
                    }
                });

                // The avatar goes through GlideUtils with the application context, not the
                // adapter's context.
                GlideUtils.load(MyApplication.sContext, bean.smallAvatar, (ImageView) helper.getView(R.id.head_logo));

                break;
        }
    }


    /**
     * An isFollower of 0 sends the add-follow request, and any other value sends the delete
     * request. A request error runs an empty handler, so the button and bean stay as they were.
     * The toast shows the server's message whatever the code is.
     */
    private void follow(String userId, int teacherId, final Button follow, final FansBean bean) {

        // The int id becomes a string because addParams takes string values. For example, 42 gives
        // "42".
        String teacherIdStr = teacherId + "";

        if (bean.isFollower == 0) {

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
                            // The reply is parsed into FollowSuccess, and a code of 0 counts as
                            // success.
                            FollowSuccess followSuccess = gson.fromJson(response, FollowSuccess.class);
                            if (followSuccess.getCode() == 0) {
                                follow.setSelected(true);
                                follow.setText("已关注");
                                // Setting isFollower to 1 means the next tap on this button sends
                                // the delete request.
                                bean.isFollower = 1;
                            }
                            AbToastUtil.showToast(mContext, followSuccess.getMsg());

                        }
                    });

        } else {

            OkHttpUtils
                    .get() //
                    .url(HttpContants.COURSE_UNFOLLOW_TEACHER_URL) //地址:删除关注
                    .addParams("userId", userId)
                    .addParams("teacherId", String.valueOf(teacherId))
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
                                // Setting isFollower back to 0 means the next tap sends the add
                                // request again.
                                bean.isFollower = 0;
                            }
                            // This toast uses the application context, while the follow branch
                            // uses the adapter's mContext.
                            AbToastUtil.showToast(MyApplication.sContext, followSuccess.getMsg());

                        }
                    });

        }
    }

}
