/*
 * Links a third-party openid to a phone number proven by an SMS code. onCreate reads the nickname,
 * openid, avatar and open type from the intent and shows the nickname and avatar. onSendCode
 * checks the phone, asks the server for a "bind" code and, once that succeeds, starts a 60-second
 * countdown that blocks resending; counting and time are shared between the timer and that
 * handler. onSubmit checks the phone and code and posts them with the openid data. Whether a user
 * was logged in at the moment of submit decides the outcome: a toast only, or a new User built
 * from the reply and stored.
 */
package com.ralvador.xz.main.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 绑定手机: links a QQ/WeChat openid that has no account yet to a phone checked by SMS code. Logged
 * out (from LoginMainActivity) the answer's user is stored, so this is a login; logged in (from
 * AccountSafeActivity) the openid is bound to the current user.
 */
public class FastLoginActivity extends BaseActivity {

    @ViewInject(R.id.headImg)
    ImageView headImg;
    @ViewInject(R.id.nickname)
    TextView nickname;
    @ViewInject(R.id.phoneEdit)
    EditText phoneEdit;
    @ViewInject(R.id.codeEdit)
    EditText codeEdit;
    @ViewInject(R.id.sendCodeTxt)
    TextView sendCodeTxt;

    private String nickName;
    private String openid;
    private String avatarimg;
    private String opentype;
    /** True while the 60 s resend wait runs. */
    private boolean counting = false;
    /**
     * Seconds left in the wait. It is updated on each tick and shown in the "秒后重发" toast.
     */
    private long time = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fast_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        // Any of these extras may be absent. Nickname and avatar are replaced by "" when posted,
        // but openid and opentype are sent as given.
        nickName = getIntent().getStringExtra("nickName");
        openid = getIntent().getStringExtra("openid");
        avatarimg = getIntent().getStringExtra("avatarimg");
        opentype = getIntent().getStringExtra("opentype");
        nickname.setText(nickName);
        // The avatar is loaded only when a URL was passed; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(avatarimg)) {
            GlideUtils.load(MyApplication.sContext, avatarimg, headImg);
        }
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("绑定手机");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /** Returns the typed phone, or null after telling the user what is wrong with it. */
    private String checkPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(mContext, "请输入手机号码");
            return null;
        }
        // Matches exactly 11 digits starting with 1, after trimming. "13800000000" passes, while
        // "+8613800000000" and the 10-digit "1380000000" fail.
        if (!Pattern.matches("^1\\d{10}$", phone)) {
            AbToastUtil.showToast(mContext, "手机号码格式不正确");
            return null;
        }
        return phone;
    }

    @OnClick(R.id.sendCodeTxt)
    public void onSendCode(View view) {
        // While counting, a tap only reports the time left, such as "42秒后重发", and sends no
        // request.
        if (counting) {
            AbToastUtil.showToast(mContext, time + "秒后重发");
            return;
        }
        CommonUtils.hideSoft(this);
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        // The countdown starts only after the server answers with code 0, so a failed send can be
        // retried at once.
        OkHttpUtils
                .post()
                .url(HttpContants.SEND_MOBILE_CODE_URL)
                .addParams("mobile", phone)
                .addParams("type", "bind")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext, "短信发送失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginBean bean = gson.fromJson(response, new TypeToken<LoginBean>() {
                        }.getType());
                        if (bean.code == 0) {
                            startTimer();
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, bean.message);
                        }
                    }
                });
    }

    private void startTimer() {
        counting = true;
        // Counts 60 000 ms in 1 000 ms ticks. Integer division shows 59 999 ms as 59.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished / 1000;
                sendCodeTxt.setText(time + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Clearing the flag lets onSendCode send again.
                counting = false;
                sendCodeTxt.setText("重新获取验证码");
            }
        }.start();
    }

    @OnClick(R.id.submitBtn)
    public void onSubmit(View view) {
        CommonUtils.hideSoft(this);
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            AbToastUtil.showToast(mContext, "请输入验证码");
            return;
        }
        // Captured when submit is tapped, so the reply is handled by the login state at that
        // moment. The userId param is "0" when logged out.
        final boolean bind = MyApplication.getInstance().getLoginUser() != null;
        OkHttpUtils
                .post()
                .url(HttpContants.POST_REGISTER_OPPEN_ID)
                .addParams("openid", openid)
                .addParams("openidType", opentype)
                .addParams("nickname", nickName == null ? "" : nickName)
                .addParams("avatar", avatarimg == null ? "" : avatarimg)
                .addParams("mobile", phone)
                .addParams("mobile_code", code)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext, "请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginBean bean = gson.fromJson(response, new TypeToken<LoginBean>() {
                        }.getType());
                        // Any nonzero code shows the server message and keeps the screen open for
                        // another try.
                        if (bean.code != 0) {
                            AbToastUtil.showToast(MyApplication.sContext, bean.message);
                            return;
                        }
                        if (bind) {
                            AbToastUtil.showToast(mContext, "绑定成功");
                        } else {
                            // Login mode builds a User from the reply's id, nickname, medium
                            // avatar and token. putUser then keeps it in MyApplication and in
                            // preferences. Both modes finish on success.
                            User user = new User();
                            user.setUserId(bean.userId);
                            user.setNickname(bean.nickname);
                            user.setMediumAvatar(bean.mediumAvatar);
                            user.setToken(bean.token);
                            MyApplication.getInstance().putUser(user);
                            AbToastUtil.showToast(mContext, "登录成功");
                        }
                        finish();
                    }
                });
    }
}
