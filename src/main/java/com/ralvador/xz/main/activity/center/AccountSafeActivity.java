/*
 * Shows the account's security settings and lets the user bind or unbind QQ and WeChat. The
 * binding status is fetched for the logged-in user, and the text of each label is then treated as
 * the binding state. Tapping a bound row asks for confirmation and posts an unbind request, which
 * flips the label back. Tapping an unbound row starts platform authorization through UMShareAPI.
 * The resulting profile is handed to FastLoginActivity as extras. Activity results must be
 * forwarded to the share SDK so the authorization callback in umAuthListener fires.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.FastLoginActivity;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.SecurityBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 账号安全
 */
public class AccountSafeActivity extends BaseActivity {
    @ViewInject(R.id.phoneTxt)
    TextView phoneTxt;
    @ViewInject(R.id.qqTxt)
    TextView qqTxt;
    @ViewInject(R.id.updatePwdTxt)
    TextView updatePwdTxt;

    @ViewInject(R.id.weChatTxt)
    TextView weChatTxt;
    @ViewInject(R.id.weiBoTxt)
    TextView weiBoTxt;

    /**
     * Created at the end of onCreate; initOpenLogin relies on it being set before any bind row is
     * tapped.
     */
    private UMShareAPI mShareAPI;
    /**
     * Open id from the last completed platform authorization; reset to empty on each creation.
     */
    private String openId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openId = "";
        ViewUtils.inject(this);
        initToolBar();
        // Status is only fetched for a logged-in user; otherwise the labels keep their layout
        // text.
        if(MyApplication.getInstance().getLoginUser() != null){
            initData();
        }
        mShareAPI = UMShareAPI.get(AccountSafeActivity.this);
    }

    @OnClick(R.id.updatePwd)
    public void onUpdatePwd(View view) {
        startActivity(new Intent(MyApplication.sContext, ResetpdActivity.class));
    }

    /**
     * The QQ label text is the binding state: if it reads the bound text, confirming the dialog
     * unbinds, otherwise QQ authorization starts.
     */
    @OnClick(R.id.bindQQ)
    public void onBindQQ(View view) {
        if (qqTxt.getText().equals("已绑定")) {
            new AlertDialog.Builder(this)
                    .setTitle("解除绑定？")
                    .setPositiveButton("取消", null)
                    .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //解绑
                            unBindQQ();
                        }
                    }).show()
                    .getWindow()
                    .setGravity(Gravity.BOTTOM);
        } else {
            initOpenLogin("qq");
        }

    }

    @OnClick(R.id.bindWeChat)
    public void onBindWeChat(View view) {
        // Same flow as the QQ row, using the WeChat label and the "weixin" platform key.
        if (weChatTxt.getText().equals("已绑定")) {
            new AlertDialog.Builder(this)
                    .setTitle("解除绑定？")
                    .setPositiveButton("取消", null)
                    .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //解绑
                            unBindWechant();
                        }
                    }).show()
                    .getWindow()
                    .setGravity(Gravity.BOTTOM);
        } else {
            initOpenLogin("weixin");
        }
    }

    @OnClick(R.id.bindWeiBo)
    public void onBindWeBo(View view) {

    }
    @OnClick(R.id.changePhone)
    public void onChangePhone(View view) {

    }


    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("账号安全");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Fetches the binding status with the user id as a query parameter; only a response with code
     * 0 updates the labels, and a failed request leaves them unchanged.
     */
    private void initData() {
        OkHttpUtils.get().url(HttpContants.GET_USER_SECURITY_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                SecurityBean securityBean = gson.fromJson(response,
                        SecurityBean.class);
                if (securityBean.getCode() == 0) {
                    initDataView(securityBean);
                }
            }
        });
    }

    private void initDataView(SecurityBean securityBean) {
        SecurityBean.DataBean data = securityBean.getData();
        // A value of "1" marks a platform as bound. This method only ever sets the bound text; the
        // unbound text is set by the unbind callbacks.
        if(data.getQqSecurity().equals("1")){
            qqTxt.setText("已绑定");
        }
        if(data.getWeixinSecurity().equals("1")){
            weChatTxt.setText("已绑定");
        }
    }

    /**
     * Posts the unbind request. On code 0 a success toast shows and the label flips to the unbound
     * text, so the next tap starts authorization again; any other code shows the server's message.
     */
    private void unBindQQ() {
        OkHttpUtils.post().url(HttpContants.GET_USER_SECURITY_OUTQQ_URL)
                    .addParams("userId", MyApplication.getInstance().getLoginUserId())
                    .build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    LoginBean loginBean = gson.fromJson(response,
                            new TypeToken<LoginBean>() {
                            }.getType());
                    if (loginBean.code == 0) {
                        AbToastUtil.showToast(mContext, "解绑成功");
                        qqTxt.setText("未绑定");
                    } else {//显示错误信息
                        AbToastUtil.showToast(mContext, loginBean.message);
                    }
                }
            });

    }

    /**
     * Mirror of unBindQQ for WeChat, flipping weChatTxt instead.
     */
    private void unBindWechant(){
        OkHttpUtils.post().url(HttpContants.GET_USER_SECURITY_OUTWEIXIN_URL)
                    .addParams("userId", MyApplication.getInstance().getLoginUserId())
                    .build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    LoginBean loginBean = gson.fromJson(response,
                            new TypeToken<LoginBean>() {
                            }.getType());
                    if (loginBean.code == 0) {
                        AbToastUtil.showToast(mContext, "解绑成功");
                        weChatTxt.setText("未绑定");
                    } else {//显示错误信息
                        AbToastUtil.showToast(mContext, loginBean.message);
                    }
                }
            });
    }

    /**
     * Maps the row key to a platform and asks the share SDK for the user's profile; the result
     * arrives in umAuthListener. Keys other than "qq" and "weixin" do nothing.
     */
    private void initOpenLogin(String api) {
        switch (api) {
            case "qq":
                mShareAPI.getPlatformInfo(AccountSafeActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case "weixin":
                mShareAPI.getPlatformInfo(AccountSafeActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
        }
    }

    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Reads the openid, name and iconurl entries of the profile map and passes them, together
        // with the platform key, to FastLoginActivity as extras.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            openId = data.get("openid");
            String nickName = data.get("name");
            String imgUrl = data.get("iconurl");

            String opentype = "";
            // Any platform other than WeChat is reported as "qq", since initOpenLogin only ever
            // requests these two.
            if (platform == SHARE_MEDIA.WEIXIN) {
                opentype = "weixin";
            } else {
                opentype = "qq";
            }
            Intent intent = new Intent(AccountSafeActivity.this, FastLoginActivity.class);
            intent.putExtra("nickName", nickName);
            intent.putExtra("openid", openId);
            intent.putExtra("avatarimg", imgUrl);
            intent.putExtra("opentype", opentype);
            startActivity(intent);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        // A cancelled authorization shows the authorization-failed toast.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            AbToastUtil.showToast(mContext, "授权失败");

        }
    };

    /**
     * Re-fetches the status each time the screen becomes visible, for example on return from
     * FastLoginActivity, so the labels can show a new binding. On first launch both onCreate and
     * onStart fetch.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(MyApplication.getInstance().getLoginUser() != null){
            initData();
        }
    }

    /**
     * Forwards activity results to the share SDK; without this the platform authorization started
     * from this screen does not reach umAuthListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
