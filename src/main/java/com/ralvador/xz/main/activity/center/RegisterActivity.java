/*
 * First registration step. It checks the phone number and password on the device, asks the server
 * to send a register-type SMS code to that phone, and on success opens RegisterTwoActivity with
 * the phone and password as extras. A checkbox switches the password field between masked and
 * plain text, and a text watcher on the phone field toggles the button's selected look.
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

import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.userpassword)
    private EditText userpassword;
    @ViewInject(R.id.watchPwdCb)
    CheckBox watchPwdCb;
    @ViewInject(R.id.btn_login)
    Button login_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();

        // Checked shows the password as plain text, and unchecked masks it again.
        watchPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    userpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Only the phone field drives the button's selected state. The password field has no
        // watcher.
        username.addTextChangedListener(watcher);



    }

    private void initToolBar() {
        initBar(R.color.white);
        setLeftImgBg(R.drawable.btn_return);

    }

    /**
     * 校验输入并获取注册验证码
     */
    @OnClick(R.id.btn_login)
    public void login(View view) {

        // The checks run in order and stop at the first failure with a toast: empty phone, phone
        // format, empty password, then password length.
        final String phone = username.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(RegisterActivity.this,"请输入手机号码");
            return;
        }
        // The phone must be exactly 11 digits starting with 1. For example, "12345678901" passes,
        // while "1234567890" (10 digits) and "22345678901" fail.
        if (!Pattern.compile("^1\\d{10}$").matcher(phone).matches()) {
            AbToastUtil.showToast(RegisterActivity.this,"手机号码格式不正确");
            return;
        }
        final String pwd = userpassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            AbToastUtil.showToast(RegisterActivity.this,"请输入密码");
            return;
        }
        // The length is counted after trimming and must be 6 to 12 inclusive. For example, "abc12"
        // (5) is rejected and "abcdef" (6) is accepted.
        if (pwd.length()<6||pwd.length()>12) {
            AbToastUtil.showToast(RegisterActivity.this,"密码请输入6-12位字符");
            return;
        }

        // 获取验证码
        OkHttpUtils
                .post()
                .url(HttpContants.SEND_MOBILE_CODE_URL)
                .addParams("mobile", phone)
                .addParams("type", "register")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String r, int id) {
                        // Only code and message of the reply are used, read through LoginBean.
                        final LoginBean loginBean = gson.fromJson(r, new TypeToken<LoginBean>() {
                        }.getType());
                        if (loginBean.code == 0) {
                            // The next step receives the same trimmed phone and password that
                            // passed the checks above.
                            Intent intent = new Intent(MyApplication.sContext, RegisterTwoActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("pwd", pwd);
                            startActivity(intent);
                        }else AbToastUtil.showToast(MyApplication.sContext,loginBean.message);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any network failure shows the same fixed text, whatever the cause was.
                        AbToastUtil.showToast(MyApplication.sContext, "短信发送失败");
                    }
                });

    }

    /**
     * login_btn is read only when the callbacks run, after injection, so it is safe to create this
     * as a field initializer.
     */
    private final TextWatcher watcher=new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only an insertion at an offset past 3 selects the button, and any change that
            // inserts nothing deselects it. For example, typing one character after "1234" gives
            // start 4 and count 1, so the button is selected; a backspace gives count 0, so it is
            // deselected. login() runs its checks whatever this state is.
            if (count>=1&&start>3) {
                login_btn.setSelected(true);
            }else {
                login_btn.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
}
