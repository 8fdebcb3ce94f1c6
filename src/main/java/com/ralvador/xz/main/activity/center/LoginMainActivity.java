/*
 * Entry screen for signing in: buttons lead to account login or registration, and the QQ and
 * weixin buttons start a third-party login through UMShareAPI. After the platform returns the
 * user's openid, name and icon, the openid and platform type are posted to the server. A bound
 * account is stored as the current User; otherwise the platform data is passed to
 * FastLoginActivity. onActivityResult forwards results to UMShareAPI so the auth listener gets
 * called.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.FastLoginActivity;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.LoginOpenBean;
import com.ralvador.xz.main.bean.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class LoginMainActivity extends BaseActivity {
    private static final String TAG = "LoginMainActivity";
    /**
     * Obtained in onCreate and used by initOpenLogin, so it must be set before any platform button
     * is tapped.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar() ;
        ViewUtils.inject(this);
        mShareAPI = UMShareAPI.get(this);
    }

    private void initToolBar(){
        initBar(R.color.white);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login_main;
    }

    /*
        登录页面，转跳至LoginActivity
    */
    @OnClick(2131296701)
    public void login(View view){
        // Each navigation button finishes this screen after starting the next one, so going back
        // from there does not land here.
        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
        finish();
    }
    /*
        注册页面，转跳至RegisterActivity
    */
    @OnClick(R.id.register)
    public void register(View view){
        Intent mIntent = new Intent(this, RegisterActivity.class);
        startActivity(mIntent);
        finish();
    }

    // 授权登录
    private String openId = "";

    @OnClick(R.id.pack_qq)
    public void qqLogin(View view){
        // The strings "qq" and "weixin" are mapped to SHARE_MEDIA values in initOpenLogin.
        initOpenLogin("qq") ;
    }

    @OnClick(2131297151)
    public void wxLogin(View view){
        initOpenLogin("weixin") ;
    }

    private void initOpenLogin(String api){
        // The string is turned into an index, then into the platform; any other string leaves i at
        // -1 and does nothing.
        int i = -1 ;
        if(api.equals("qq")) i = 0 ;
        if(api.equals("weixin")) i = 1 ;
        switch (i){
            case 0:
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case 1:
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            default:
        }
    }

    /**
     * Shared by both platforms; onComplete tells them apart by the platform argument.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
            // openId is stored in the field before the request so the response callback can
            // forward it; name and iconurl are kept as finals for the same reason.
            openId = data.get("openid");
            final String nickName = data.get("name");
            final String avatarimg = data.get("iconurl");
            String opentype = "qq" ;
            // Any platform other than WEIXIN is sent as "qq".
            if(SHARE_MEDIA.WEIXIN == platform) opentype = "weixin" ;
            String url = HttpContants.POST_LOGIN_OPPEN_ID;
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("openid", openId)
                    .addParams("openidType", opentype)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoginOpenBean bean = new Gson().fromJson(response, LoginOpenBean.class) ;
                            // There are two levels of codes: the outer one reports whether the
                            // request worked, and an inner result code of 0 means the openid
                            // already has an account.
                            if(bean.getCode() == 0){
                                if(bean.getResult().getCode() == 0){
                                    initLogin(bean);
                                }else{
                                    // 未绑定账号，去快速登录页面
                                    Intent intent = new Intent(LoginMainActivity.this, FastLoginActivity.class);
                                    // opentype is worked out again here because the outer local is
                                    // reassigned and so cannot be read inside this callback.
                                    String opentype = "qq" ;
                                    if(SHARE_MEDIA.WEIXIN == platform) opentype = "weixin" ;
                                    // FastLoginActivity receives the platform nickname, openid,
                                    // avatar URL and type under these four keys.
                                    intent.putExtra("nickName",nickName);
                                    intent.putExtra("openid", openId);
                                    intent.putExtra("avatarimg", avatarimg);
                                    intent.putExtra("opentype",opentype);
                                    startActivity(intent);
                                    finish();
                                }
                            }else{
                                AbToastUtil.showToast(mContext, "请求失败") ;
                            }
                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // A cancelled authorization is reported as a failed login.
            AbToastUtil.showToast(mContext, "登录失败") ;
        }
    };

    private void initLogin(LoginOpenBean bean){
        User user = new User();
        // Unlike LoginActivity, this stores the large avatar from the result, saved into the
        // medium-avatar slot.
        user.setUserId(Integer.valueOf(bean.getResult().getUserId()));
        user.setNickname(bean.getResult().getNickname());
        user.setMediumAvatar(bean.getResult().getLargeAvatar());
        user.setToken(bean.getResult().getToken());
        MyApplication.getInstance().putUser(user);
        AbToastUtil.showToast(mContext, "登录成功") ;
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so a pending platform authorization can finish and
        // reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
