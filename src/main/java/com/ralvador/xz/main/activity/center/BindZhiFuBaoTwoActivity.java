/*
 * Second step of binding a payment account for withdrawals. It takes the account, real name and
 * phone from the previous screen and fetches the logged-in user's mobile number. It then sends an
 * SMS code to that number automatically, not to the phone typed earlier. When the code box is
 * full, it submits those fields and the code with type "2". The flag `status`, set by a successful
 * send and cleared when the 60-second timer ends, decides whether a resend is refused and whether
 * a code may be submitted.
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
import com.ralvador.xz.main.bean.AddDrawBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.bean.TiXianDataBean;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.PwdEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class BindZhiFuBaoTwoActivity extends BaseActivity {
    @ViewInject(R.id.tv_info)
    private TextView info;
    /**
     * Account, real name and phone from the first step. postData reads them for its parameters.
     */
    private TiXianDataBean tiXianDataBean;
    @ViewInject(R.id.tv_mobile)
    private TextView mobile;
    @ViewInject(R.id.et_pwd)
    private PwdEditText et_pwd;
    private int userId;
    private String token;
    /**
     * Empty until loadUser stores the user's mobile number, so an earlier sendCode call stops at
     * the empty check.
     */
    private String phone = "";
    private String code;
    /**
     * True only while a sent code is inside its countdown. It blocks resends in sendCode and
     * allows submission in onInputFinish.
     */
    private boolean status = false;
    /**
     * Whole seconds left in the countdown, shown when a resend is refused.
     */
    private long time = 0;

    /**
     * Counts down 60,000 ms in 1,000 ms ticks, showing the seconds left on tv_info. For example,
     * 15,900 ms left shows 15 because of integer division. When it ends, `status` goes false, so a
     * new code can be requested and the old one is rejected.
     */
    public void startTimer() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished / 1000;
                info.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                info.setText("重新获取验证码");
                status = false;
            }
        }.start();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_zhi_fu_bao_two;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitleBar();

        // Reads the bean put under "itemClickGoods" by BindZhiFuBaoActivity.
        tiXianDataBean = (TiXianDataBean) getIntent().getExtras().getSerializable("itemClickGoods");
        if (tiXianDataBean == null) {
            finish();
        }
            mobile.setText(phone);
            // Fires when the PwdEditText holds a full code. The code is stored in the field that
            // postData sends as mobile_code.
            et_pwd.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
                @Override
                public void onInputFinish(String code) {
                    if (!status) {
                        AbToastUtil.showToast(MyApplication.sContext, "验证码已过期，请重新发送验证码");
                        return;
                    }
                    BindZhiFuBaoTwoActivity.this.code = code;
                    postData();
                }
            });
            // Nothing counts as sent yet, so a code typed now is rejected until a send succeeds.
            status = false;

        // loadUser fetches the number and then calls sendCode, so the SMS goes out as soon as the
        // screen opens.
        loadUser();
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
     * Posts the logged-in user id. On response code 0 it shows the returned mobile number, resets
     * `status` so sendCode is not blocked, and requests a code. Any other code shows the server's
     * message.
     */
    void loadUser() {
        OkHttpUtils.post().url(HttpContants.USER_INFO_ID_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultDetailBean<UserDetailBean> tResultDetailBean = gson.fromJson(response, new TypeToken<TResultDetailBean<UserDetailBean>>() {
                        }.getType());
                        if (tResultDetailBean.code == 0) {
                            UserDetailBean userDetailBean = tResultDetailBean.result;
                            phone = userDetailBean.mobile;
                            mobile.setText(phone);
                            status = false;

                            sendCode(null);

                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, tResultDetailBean.message);
                        }
                    }

                });
    }

    /**
     * Sends the account, real name and phone from the bean plus the entered code with type "2". On
     * response code 0 it shows a success toast and opens TiXanMethodActivity, leaving this screen
     * open. Otherwise it shows the server's `msg`.
     */
    private void postData() {
        OkHttpUtils.get().url(HttpContants.ADD_WITH_DRAW_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("type", "2")
                .addParams("account", tiXianDataBean.getAccount())
                .addParams("realname", tiXianDataBean.getRealname())
                .addParams("phone", tiXianDataBean.getPhone())
                .addParams("mobile_code", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AddDrawBean addDrawBean = gson.fromJson(response, AddDrawBean.class);
                        if (addDrawBean.getCode() == 0) {
                            AbToastUtil.showToast(MyApplication.sContext, "绑定成功");
                            Intent i = new Intent(BindZhiFuBaoTwoActivity.this, TiXanMethodActivity.class);
                            startActivity(i);
                        } else {
                            AbToastUtil.showToast(mContext, addDrawBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Handles taps on tv_info and the direct call from loadUser with a null view. Checks run in
     * this order: active countdown, empty number, number format.
     */
    @OnClick(R.id.tv_info)
    public void sendCode(View v) {
        if (status) {
            AbToastUtil.showToast(this, time + "秒后重发");
            return;
        }
        CommonUtils.hideSoft(this);
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(this, "请输入手机号码");
            return;
        }
        // The number must be 11 digits starting with 1. For example, "13000000000" matches, and
        // "3000000000" does not.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            AbToastUtil.showToast(this, "手机号码格式不正确");
            return;
        }

        OkHttpUtils.post().url(HttpContants.SEND_MOBILE_CODE_URL).addParams("mobile", phone)
                .addParams("type", "reset").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<LoginBean>() {
                        }.getType();
                        LoginBean b = gson.fromJson(response, type);
                        // Only response code 0 sets `status` and starts the countdown. A failed
                        // send leaves resending open and shows the message.
                        if (b.code == 0) {
                            status = true;
                            startTimer();
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, b.message);
                        }
                    }
                });
    }

}
