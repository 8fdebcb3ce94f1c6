/*
 * Confirms removal of the bound withdrawal method with an SMS code. onCreate requires a "type"
 * extra and then calls loadUser, which fetches the user's mobile number and immediately calls
 * sendCode with it. sendCode checks the number and asks the server to text a code. Only on success
 * does it set status true and start a 60-second countdown. The status flag controls two things:
 * repeat sends are refused while it is true, and codes typed into the PwdEditText are submitted
 * through postWithDraw only while it is true. The timer's finish clears the flag, which blocks
 * submission and allows a new send. On code 0 the removal request closes the screen.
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
import com.ralvador.xz.main.bean.DeleteWithDrawBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.PwdEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 用户提现删除的验证界面
 */

public class TiXanDeleteActivity extends BaseActivity {

    @ViewInject(R.id.tv_mobile)
    private TextView mobile;
    @ViewInject(R.id.tv_info)
    private TextView info;
    @ViewInject(R.id.et_pwd)
    private PwdEditText et_pwd;

    /**
     * Only checked for null in onCreate; nothing else here reads it.
     */
    private String type;

    /**
     * Empty until loadUser succeeds. sendCode refuses to send while it is empty.
     */
    private String phone = "";
    /**
     * True from a successful code send until the countdown finishes.
     */
    private boolean status =false;

    private String token;
    private int userId;
    /**
     * Holds the last complete code entered in the PwdEditText. It is sent as "mobile_code".
     */
    private String code;
    /**
     * Seconds left on the countdown, written by onTick. It is shown in the toast when the user
     * taps resend too early.
     */
    private long time=0;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_tixian_delete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar();
        // The value must be a String, as TiXanMethodActivity puts "2". finish() only schedules
        // closing, so the remaining lines of onCreate still run when it is null.
        type = (String) getIntent().getExtras().getSerializable("type");
        if(type == null)   finish();
        mobile.setText(phone);
        et_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String smsCode) {
                // status is false before any code has been sent and after the countdown ends, so a
                // code entered then is rejected with an expiry toast.
                if(!status){
                    AbToastUtil.showToast(MyApplication.sContext,"验证码已过期，请重新发送验证码");
                    return;
                }
                code = smsCode;
                postWithDraw();
            }
        });
        // Starting with status false lets the automatic sendCode call from loadUser go through.
        status = false;
        loadUser();


    }


    public void startTimer(){
        // Counts down 60,000 ms in 1,000 ms ticks. Integer division turns 45,300 ms into "45".
        new CountDownTimer(1*60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                info.setText((time=millisUntilFinished/1000)+"秒后重发");
            }

            @Override
            public void onFinish() {
                info.setText("重新获取验证码");
                // Clearing status re-enables sending and makes further entered codes count as
                // expired.
                status =false;
            }
        }.start();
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
     * Parses the reply into a TResultDetailBean of UserDetailBean through a TypeToken. The raw
     * declared type is why result needs a cast. On code 0 it stores the mobile number and triggers
     * the first code send.
     */
    void loadUser(){
        OkHttpUtils.post()//
                .url(HttpContants.USER_INFO_ID_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Type userDetailType = new TypeToken<TResultDetailBean<UserDetailBean>>() {
                        }.getType();
                        TResultDetailBean t = gson.fromJson(response, userDetailType);
                        if(t.code==0){
                            UserDetailBean result = (UserDetailBean) t.result;
                            phone=result.mobile;
                            mobile.setText(phone);
                            status=false;
                            // The view argument is not used by sendCode, so null is acceptable
                            // here.
                            sendCode(null);
                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,t.message);
                        }


                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                });
    }
    private void postWithDraw(){
        String userid=MyApplication.getInstance().getLoginUserId();
        OkHttpUtils.get()
                .url(HttpContants.DELETE_WITH_DRAW_URL)
                .addParams("userId",userid)
                .addParams("mobile_code",code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DeleteWithDrawBean bean=gson.fromJson(response,DeleteWithDrawBean.class);
                        // Only code 0 is handled: it shows a toast and closes. Other codes leave
                        // the screen open with no message.
                        if (bean.getCode()==0){
                            AbToastUtil.showToast(MyApplication.sContext,"解绑成功");
                            finish();
                        }
                    }
                });
    }
    @OnClick(R.id.tv_info)
    public void sendCode(View view){
        // While a countdown is running, the user only sees the remaining seconds and no request is
        // sent.
        if(status){
            AbToastUtil.showToast(this,time+"秒后重发");
            return;
        }
        CommonUtils.hideSoft(this);
        if(TextUtils.isEmpty(phone)){
            AbToastUtil.showToast(this,"请输入手机号码");
            return;
        }
        // Accepts exactly eleven digits starting with 1. "13800000000" passes, while
        // "+8613800000000" or ten digits fail.
        if (!Pattern.compile("^1\\d{10}$").matcher(phone).matches()){
            AbToastUtil.showToast(this, "手机号码格式不正确");
            return;
        }

        OkHttpUtils
                .post()//
                .url(HttpContants.SEND_MOBILE_CODE_URL)//
                .addParams("mobile", phone).addParams("type","reset")//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Type resultType = new TypeToken<LoginBean>() {
                        }.getType();
                        LoginBean result = gson.fromJson(response, resultType);
                        // Only a code of 0 starts the timer. On a failure, status stays false so
                        // the user can tap to retry.
                        if(result.code==0){
                            //启动定时器
                            status=true;
                            startTimer();

                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,result.message);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                });

    }
}
