/*
 * Second registration step: it shows the phone number passed in, runs a 60-second resend
 * countdown, and once the code box is filled submits phone, password and SMS code to the register
 * endpoint. A successful registration yields a token and user id, which loadUser uses to fetch the
 * profile, store a User in MyApplication and open RegisterThreeActivity. The status flag is shared
 * by the countdown, the code box listener and sendCode. While the countdown runs it is true, so a
 * typed code can be submitted and a resend is blocked; after the countdown ends it is false, which
 * reverses both.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.PwdEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterTwoActivity extends BaseActivity {


    /**
     * Set from the register response and read later by loadUser when it builds the stored User;
     * both stay unset until register succeeds.
     */
    private String token;
    private int userId;

    @ViewInject(R.id.tv_info)
    private TextView info;
    @ViewInject(R.id.tv_mobile)
    private TextView mobile;

    @ViewInject(R.id.et_pwd)
    private PwdEditText et_pwd;

    /**
     * phone and pwd come from the intent extras; code holds the last SMS code typed into et_pwd.
     */
    private String phone;
    private String pwd;
    private String code;

    /**
     * True while a resend countdown is running. Codes are accepted only in this state, and
     * sendCode refuses to request a new one.
     */
    private boolean status = false;
/**
 * Whole seconds left in the current countdown, refreshed each tick and shown in the toast when a
 * resend is refused.
 */
private  long time=0;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_two;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar();
        Bundle bundle = this.getIntent().getExtras();
        // Both extras are read as Serializable and cast to String; the activity finishes if either
        // is missing.
        phone= (String) bundle.getSerializable("phone");
        pwd= (String) bundle.getSerializable("pwd");
        if(phone==null||pwd==null)
        {
            this.finish();
        }
        mobile.setText(phone);
        // A full code box is rejected with an expiry toast once the countdown has ended; otherwise
        // the code is kept and register runs.
        et_pwd.setOnInputFinishListener(new  PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String smsCode) {
                if(!status){
                    AbToastUtil.showToast(MyApplication.sContext, "验证码已过期，请重新发送验证码");
                    return;
                }
                code=smsCode;
                register();
            }
        });
        // Starts in the counting state, so the first code can be entered straight away without
        // pressing resend.
        status = true;
        startTimer();

    }
    public void startTimer() {
        // Ticks once per second for 60 seconds; integer division floors the remaining time, so
        // 42300 ms left gives time 42 and the label "42秒后重发".
        CountDownTimer timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                time=millisUntilFinished/1000;
                info.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            // Ending the countdown turns the label into a resend prompt and clears status, which
            // both blocks code entry and unblocks sendCode.
            public void onFinish() {
                info.setText("重新获取验证码");
                status = false;
            }
        };
        timer.start();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initTitleBar() {
        initBar(R.color.white);
        setLeftImgBg(R.drawable.btn_return);

    }
    /**
     * Registers with phone, password and code. On success it keeps token and userId, which
     * loadUser needs to build the stored User.
     */
    void register() {
        OkHttpUtils
                .post()
                .url(HttpContants.REGISTER_URL)
                .addParams("mobile", phone)
                .addParams("password", pwd)
                .addParams("mobile_code", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext, "短信发送失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<LoginBean>() {
                        }.getType();
                        LoginBean result = gson.fromJson(response, type);
                        // A code of 0 is treated as success; any other code shows the server's
                        // message and stays on this screen.
                        if (result.code == 0) {
                            token=result.token;
                            userId=result.userId;
                            // loadUser reads userId and token from the fields, so it must run only
                            // after these two assignments.
                            loadUser();
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, result.message);
                        }
                    }
                });
    }
    /**
     * 查询用户信息
     */
    void loadUser() {
        // Fetches the profile for the userId saved by register.
        OkHttpUtils.post()
                .url(HttpContants.USER_INFO_ID_URL)
                .addParams("userId", String.valueOf(userId))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext, "请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<TResultDetailBean<UserDetailBean>>() {
                        }.getType();
                        TResultDetailBean<UserDetailBean> result = gson.fromJson(response, type);
                        if (result.code == 0) {
                            UserDetailBean userBean = result.result;
                            // The stored User combines the id and token from registration with the
                            // nickname and medium avatar from this profile response.
                            User user = new User();
                            user.setUserId(userId);
                            user.setNickname(userBean.nickname);
                            user.setMediumAvatar(userBean.mediumAvatar);
                            user.setToken(token);
                            MyApplication.getInstance().putUser(user);
                            startActivity(new Intent(MyApplication.sContext, RegisterThreeActivity.class));
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, result.message);
                        }
                    }
                });
    }
    @OnClick(R.id.tv_info)
    public void sendCode(View view) {
        // While counting, a tap only reports how many seconds remain, e.g. "42秒后重发", and sends
        // nothing.
        if(status){
            AbToastUtil.showToast(this, time+"秒后重发");
            return;
        }

        CommonUtils.hideSoft(this);
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(this, "请输入手机号码");
            return;
        }
        // Accepts exactly 11 digits starting with 1; ten digits, or a leading 2, fail.
        Pattern p = Pattern.compile("^1\\d{10}$");
        if (!p.matcher(phone).matches()) {
            AbToastUtil.showToast(this, "手机号码格式不正确");
            return;
        }
        // Requests a new code of type "register"; only a code-0 reply sets status again and
        // restarts the 60-second countdown.
        OkHttpUtils.post().url(HttpContants.SEND_MOBILE_CODE_URL).addParams("mobile", phone)
                .addParams("type", "register").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {

                Type type = new TypeToken<LoginBean>() {
                }.getType();
                LoginBean result = gson.fromJson(response, type);
                if (result.code == 0) {
                    status = true;
                    startTimer();
                } else {
                    AbToastUtil.showToast(MyApplication.sContext, result.message);
                }
            }
        });

    }

}
