/*
 * First step of a password reset: it collects a phone number and a new password, checks them
 * locally and asks the server to send an SMS code of type "reset". On success it opens
 * ResetpdTwoActivity with the number and password as extras "phone" and "pwd". The checkbox
 * switches the password field between plain and masked text, and a text watcher on the phone field
 * toggles the button's selected state.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

import okhttp3.Call;

public class ResetpdActivity extends BaseActivity {
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.userpassword)
    private EditText userpassword;


    @ViewInject(R.id.btn_login)
    Button login_btn;
    @ViewInject(R.id.watchPwdCb)
    CheckBox watchPwdCb;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        watchPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果选中，显示密码
                if (isChecked) {
                    userpassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    // 否则隐藏密码
                    userpassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
        // Only the phone field is watched; the password field does not affect the button's state.
        username.addTextChangedListener(watcher);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_resetpd;
    }

    /**
     * Marks the button selected based on the latest single edit, not on the full text length.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start is where the edit began and count is how many characters were inserted. Typing
            // a fifth character gives start 4 and count 1 and selects the button. A deletion
            // (count 0), or an insert that begins in the first four positions, clears it.
            if (count >= 1 && start>3) {
                login_btn.setSelected(true);
            } else {
                login_btn.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void initToolBar() {
        initBar(R.color.white);
        setLeftImgBg(R.drawable.btn_return);
    }

    @OnClick(R.id.btn_login)
    public void login(View view) {

        // Both inputs are trimmed before the checks, and the trimmed values are what get sent and
        // passed on; they are final so the callback below can use them.
        final String mobile = username.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            AbToastUtil.showToast(this, "请输入手机号码");
            return;
        }
        // Exactly 11 digits with a leading 1: "1" followed by ten digits passes, while a 12-digit
        // string fails.
        Pattern p = Pattern.compile("^1\\d{10}$");
        if (!p.matcher(mobile).matches()) {
            AbToastUtil.showToast(this, "手机号码格式不正确");
            return;
        }
        final String pwd = userpassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            AbToastUtil.showToast(this, "请输入密码");
            return;
        }
        // Length is counted after trimming, so 6 to 12 characters inclusive pass; 5 or 13 are
        // rejected.
        if (pwd.length()<6||pwd.length()>12) {
            AbToastUtil.showToast(this, "密码请输入6-12位字符");
            return;
        }

        // Only the code request happens here; the password is not sent until the next screen
        // submits it together with the SMS code.
        OkHttpUtils.post().url(HttpContants.SEND_MOBILE_CODE_URL).addParams("mobile", mobile)
                .addParams("type", "reset").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AbToastUtil.showToast(MyApplication.sContext, "短信发送失败");
            }

            @Override
            public void onResponse(String response, int id) {

                Type type = new TypeToken<LoginBean>() {
                }.getType();
                LoginBean result = gson.fromJson(response, type);
                // These extra keys must match the ones ResetpdTwoActivity reads in onCreate, where
                // a missing one finishes that screen.
                if (result.code == 0) {
                    final Intent intent = new Intent(MyApplication.sContext, ResetpdTwoActivity.class);
                    intent.putExtra("phone", mobile);
                    intent.putExtra("pwd", pwd);
                    startActivity(intent);
                } else {
                    AbToastUtil.showToast(MyApplication.sContext, result.message);
                }
            }
        });
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }



}
