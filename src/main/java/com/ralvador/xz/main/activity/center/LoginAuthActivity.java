/*
 * Second step of phone login: reads the number passed as "id", shows it and starts a 60-second
 * countdown during which a code is accepted. When the code field reports finished input, the code
 * and number are posted to the mobile-login URL, and a success stores the User and closes the
 * screen. The status flag links the countdown, the code listener and the resend button: the timer
 * clears it at the end, and a successful resend sets it again and starts a new timer.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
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
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.PwdEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

//通过手机号登录后输入验证码验证 验证成功就关闭页面

public class LoginAuthActivity extends BaseActivity {
    @ViewInject(R.id.et_pwd)
    private PwdEditText et_pwd ;
    @ViewInject(R.id.tv_info)
    private TextView tv_info ;
    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile ;
    /**
     * Codes are only submitted while this is true, and a resend only goes ahead while it is false.
     */
    private boolean status = false; //验证码是否仍在有效期内
    /**
     * Seconds left, copied from the timer so the resend button can report them.
     */
    private long time =0;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar() ;
        // Read with getSerializable because LoginActivity put a String under "id", and String is
        // Serializable.
        phone = (String) getIntent().getExtras().getSerializable("id");
        if(phone == null) finish() ;
        status = true ;
        tv_mobile.setText(phone);

        et_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String s) {
                // After the countdown ends the code is treated as expired and no request is sent.
                if (!status){
                    AbToastUtil.showToast(MyApplication.sContext,"验证码已过期，请重新发送验证码");
                    return;
                }
                // 输入完验证码后提交登录
                String login_from_mobile = HttpContants.LOGIN_FROM_MOBILE_URL;
                // s is the text handed over by PwdEditText when input finishes; it is sent as
                // mobile_code together with the stored number.
                OkHttpUtils
                        .post()
                        .url(login_from_mobile)
                        .addParams("mobile", phone)
                        .addParams("mobile_code", s)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Type listType = new TypeToken<LoginBean>() {
                                }.getType();
                                LoginBean bean = gson.fromJson(response, listType) ;
                                // Success handling matches LoginActivity: code 0 saves the id,
                                // nickname, medium avatar and token, and anything else toasts the
                                // server message.
                                if (bean.code == 0) {
                                    // 登录成功
                                    User user = new User() ;
                                    user.setUserId(bean.userId);
                                    user.setNickname(bean.nickname);
                                    user.setMediumAvatar(bean.mediumAvatar);
                                    user.setToken(bean.token);
                                    MyApplication.getInstance().putUser(user);
                                    LoginAuthActivity.this.finish();
                                }else {
                                    AbToastUtil.showToast(MyApplication.sContext,bean.message);
                                }
                            }
                        });
            }
        });

        //开始计时
        startTimer();
    }

    private void startTimer(){
        // 60000 ms in total with a tick every 1000 ms; time is the integer division, so 59500 ms
        // left shows as 59.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished / 1000;
                tv_info .setText(time+"秒后重发");
            }
            @Override
            public void onFinish() {
                tv_info .setText("重新获取验证码");
                // Reaching the end both changes the label and marks the code expired, which
                // unlocks resending.
                status = false;
            }
        }.start();
    }


    private void initTitleBar(){
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login_auth;
    }

    //验证码倒数,点击后刷新验证码
    @OnClick(R.id.btn_next)
    public void phonelogin(View view){
        // Blocks a resend during the countdown and shows the remaining seconds in the same wording
        // as the label.
        if (status){
            AbToastUtil.showToast(this,""+time+"秒后重发");
            return;
        }
        CommonUtils.hideSoft(this);
        // phone came from LoginActivity, where it already passed these checks; they are repeated
        // before posting again.
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(LoginAuthActivity.this,"请输入手机号码");
            return;
        }
        //验证的正则表达式
        String iphone ="^1\\d{10}$";
        Pattern pattern = Pattern.compile(iphone);
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            AbToastUtil.showToast(LoginAuthActivity.this,"手机号码格式不正确");
            return;
        }
        // 验证成功
        String mobile_code = HttpContants.SEND_MOBILE_CODE_URL;
        OkHttpUtils
                .post()
                .url(mobile_code)
                .addParams("mobile", phone)
                .addParams("type", "login")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext,"短信发送失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Type listType = new TypeToken<LoginBean>() {
                        }.getType();
                        LoginBean bean = gson.fromJson(response, listType) ;
                        if (bean.code == 0) {
                            // 短信发送成功 重新刷新倒数计时
                            status = true;
                            startTimer();

                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,bean.message);
                        }
                    }
                });
    }
}
