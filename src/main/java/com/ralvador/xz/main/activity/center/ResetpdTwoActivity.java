/*
 * Second step of a password reset, built like the registration second step. It shows the phone
 * number from ResetpdActivity, runs a 60-second resend countdown on entry, and submits the number,
 * new password and typed SMS code to the reset endpoint once the code box is filled. A code-0
 * reply shows a success toast and opens HomeActivity. The status flag is set while counting and
 * cleared when the countdown ends. It decides whether a typed code is submitted and whether a tap
 * on the countdown label may request a new code.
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
import com.ralvador.xz.main.home.HomeActivity;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.PwdEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

import okhttp3.Call;

public class ResetpdTwoActivity extends BaseActivity {






    /**
     * Filled from the reset response; loadUser reads them to build the stored User.
     */
    private String token;
    private int userId;

    @ViewInject(R.id.tv_info)
    private TextView info;
    @ViewInject(R.id.tv_mobile)
    private TextView mobile;

    @ViewInject(R.id.et_pwd)
    private PwdEditText et_pwd;

    private String phone;
    private String pwd;
    private String code;

    /**
     * True while a countdown runs, so typed codes are accepted and resends are refused; false once
     * it ends, which flips both.
     */
    private boolean status = false;
    /**
     * Whole seconds remaining, kept for the toast shown when a resend is refused early.
     */
    private  long time=0;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_resetpd_two;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar();
        Bundle bundle = this.getIntent().getExtras();
        // ResetpdActivity puts these two extras as Strings after its code request succeeds; if
        // either is absent the screen finishes.
        phone= (String) bundle.getSerializable("phone");
        pwd= (String) bundle.getSerializable("pwd");
        if(phone==null||pwd==null)
        {
            this.finish();
        }
        mobile.setText(phone);
        // Fires when the code box is full. The argument is the SMS code.
        et_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String smsCode) {
                if(!status){
                    AbToastUtil.showToast(MyApplication.sContext, "验证码已过期，请重新发送验证码");
                    return;
                }
                code=smsCode;
                resetPassword();
            }
        });
        // ResetpdActivity has already requested a code before opening this screen, so the
        // countdown starts at once and code entry is allowed.
        status = true;
        startTimer();

    }
    private void startTimer() {
        // Ticks every second for 60 seconds; 9800 ms left floors to time 9 and the label "9秒后重发".
        CountDownTimer timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                time=millisUntilFinished/1000;
                info.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            // Clearing status here makes a typed code show the expiry toast and lets sendCode
            // request a fresh code.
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
     * Sends the phone, the new password from the previous screen and the typed code; the parameter
     * names differ from registration (newPassWord, smsCode).
     */
    void resetPassword() {
        OkHttpUtils
                .post()
                .url(HttpContants.CENTER_RESETPD_URL)
                .addParams("mobile", phone)
                .addParams("newPassWord", pwd)
                .addParams("smsCode", code)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<LoginBean>() {
                        }.getType();
                        LoginBean result = gson.fromJson(response, type);
                        // Success saves token and userId from the reply, shows a toast and goes to
                        // HomeActivity; any other code shows the server's message.
                        if (result.code == 0) {
                            token=result.token;
                            userId=result.userId;
                            AbToastUtil.showToast(MyApplication.sContext, "密码修改成功");
                            startActivity(new Intent(MyApplication.sContext, HomeActivity.class));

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
        // Posts the saved userId and, on code 0, stores a User built from that id, the saved token
        // and the profile's nickname and medium avatar, then opens HomeActivity.
        OkHttpUtils.post()
                .url(HttpContants.USER_INFO_ID_URL)
                .addParams("userId", String.valueOf(userId))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<TResultDetailBean<UserDetailBean>>() {
                        }.getType();
                        TResultDetailBean<UserDetailBean> result = gson.fromJson(response, type);
                        if (result.code == 0) {
                            UserDetailBean userBean = result.result;
                            User user = new User();
                            user.setUserId(userId);
                            user.setNickname(userBean.nickname);
                            user.setMediumAvatar(userBean.mediumAvatar);
                            user.setToken(token);
                            MyApplication.getInstance().putUser(user);
                            startActivity(new Intent(MyApplication.sContext, HomeActivity.class));
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, result.message);
                        }
                    }
                });
    }
    @OnClick(R.id.tv_info)
    public void sendCode(View view) {
        // During the countdown a tap only reports the remaining seconds; no request is sent.
        if(status){
            AbToastUtil.showToast(this, time+"秒后重发");
            return;
        }

        CommonUtils.hideSoft(this);
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(this, "请输入手机号码");
            return;
        }
        // Same phone rule as the earlier screen: 11 digits beginning with 1.
        Pattern p = Pattern.compile("^1\\d{10}$");
        if (!p.matcher(phone).matches()) {
            AbToastUtil.showToast(this, "手机号码格式不正确");
            return;
        }
        // Asks for a new code of type "reset"; the countdown and status restart only when the
        // reply has code 0.
        OkHttpUtils.post().url(HttpContants.SEND_MOBILE_CODE_URL).addParams("mobile", phone)
                .addParams("type", "reset").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure leaves status false, so the label can be tapped again to
                // retry.
                AbToastUtil.showToast(MyApplication.sContext, "短信发送失败");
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
