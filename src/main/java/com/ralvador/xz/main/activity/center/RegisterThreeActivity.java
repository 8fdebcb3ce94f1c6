/*
 * Last registration step. It posts a nickname with the logged-in user's token, and on success
 * stores the nickname in the saved user, moves on through jumpToTargetActivity and closes. A skip
 * link moves on the same way without saving. A text watcher toggles the button's selected look and
 * cuts the nickname to 20 characters.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterThreeActivity extends BaseActivity {
    @ViewInject(R.id.nickname)
    private EditText nickname;
    @ViewInject(R.id.btn_login)
    Button login_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_three;
    }

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar();

        // The user is read once, here. If it is null, login() sends nothing after the empty-name
        // check and gives no message.
        user = MyApplication.getInstance().getLoginUser();

        nickname.addTextChangedListener(watcher);
    }


    private void initTitleBar() {
        initBar(R.color.white);
        // The back arrow is hidden, so this step is left only through saving or skipping.
        setLeftIvVisi(View.INVISIBLE);

    }

    /**
     * 保存昵称
     */
    @OnClick(R.id.btn_login)
    public void login(View view) {

        final String username = nickname.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            AbToastUtil.showToast(RegisterThreeActivity.this, "请输入你的昵称");
            return;
        }

        if (user!=null){

            OkHttpUtils
                    .post()
                    .url(HttpContants.USER_ADD_NICKNAME_URL)
                    .addParams("token", user.getToken())
                    .addParams("nickname", username)
                    .build()
                    .execute(new StringCallback() {


                        @Override
                        public void onResponse(String r, int id) {

                            final LoginBean loginBean = gson.fromJson(r, new TypeToken<LoginBean>() {
                            }.getType());
                            if (loginBean.code == 0) {
                                // The next screen is started before the nickname is written to the
                                // stored user. finish() then removes this step from the back
                                // stack.
                                MyApplication.getInstance().jumpToTargetActivity(RegisterThreeActivity.this);
                                // The stored user is fetched again rather than taken from the user
                                // field. The nickname is set on it and written back with putUser.
                                User saveUser = MyApplication.getInstance().getLoginUser();//保存用户信息
                                saveUser.setNickname(username);
                                MyApplication.getInstance().putUser(saveUser);
                                finish();
                            } else AbToastUtil.showToast(MyApplication.sContext, loginBean.message);

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The same message covers every failed request, whatever the cause.
                            AbToastUtil.showToast(MyApplication.sContext,
                                    "保存失败，或者请修改别的昵称");
                        }
                    });

        }

    }

    private final TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is selected only when text was inserted. Deleting a character deselects
            // it even when text remains.
            if (count >= 1) {
                login_btn.setSelected(true);
            } else {
                login_btn.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text longer than 20 characters is cut back to the first 20. For example, pasting 25
            // characters leaves 20. The delete calls the watcher again, and on that pass the
            // length is 20, so nothing more is removed.
            if (s.length()>20){
                s.delete(20,s.length());
            }
        }
    };

    @OnClick(R.id.passTxt)
    public void pass(View view){
        // Skipping moves on without sending or storing a nickname.
        MyApplication.getInstance().jumpToTargetActivity(RegisterThreeActivity.this);
        finish();
    }
}
