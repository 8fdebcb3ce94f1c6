/*
 * First step of binding a payment account for withdrawals. It collects a real name, an account
 * number and a phone number. The next button stays disabled until the checkbox is ticked. On tap,
 * each field must be non-empty. The values are then packed into a TiXianDataBean and handed to
 * BindZhiFuBaoTwoActivity under the "itemClickGoods" key, where the SMS code step and submission
 * happen. postData sends the same three fields directly to the withdraw-account endpoint with type
 * "2".
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.AddDrawBean;
import com.ralvador.xz.main.bean.TiXianDataBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BindZhiFuBaoActivity extends BaseActivity {


    @ViewInject(R.id.realNameTxt)
    EditText realNameTxt;
    @ViewInject(R.id.baoNumTxt)
    EditText baoNumTxt;
    @ViewInject(R.id.phoneNumTxt)
    EditText phoneNumTxt;

    @ViewInject(R.id.checkBox)
    CheckBox checkBox;

    @ViewInject(R.id.step2Btn)
    Button step2Btn;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_zhi_fu_bao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();

        // The button starts disabled, so onNextStep cannot fire until the checkbox listener below
        // enables it.
        step2Btn.setEnabled(false);

        // Keeps the button's enabled and selected states equal to the checkbox. Unticking it
        // disables the button again, even after it was enabled.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    step2Btn.setEnabled(true);
                    step2Btn.setSelected(true);
                } else {
                    step2Btn.setEnabled(false);
                    step2Btn.setSelected(false);
                }
            }
        });
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("支付宝信息");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }


    /**
     * Reads the three fields as raw text with no trimming, so a value of only spaces passes the
     * empty checks in isChecked.
     */
    @OnClick({R.id.step2Btn})

    public void onNextStep(View v) {
        String realName = realNameTxt.getText().toString();
        String baoNum = baoNumTxt.getText().toString();
        String phoneNum = phoneNumTxt.getText().toString();
        // Moves to the next screen only when isChecked returns true. Otherwise isChecked has
        // already shown a toast for the first empty field.
        if (isChecked(realName, baoNum, phoneNum)) {
            TiXianDataBean tiXianDataBean = new TiXianDataBean();
            tiXianDataBean.setAccount(baoNum);
            tiXianDataBean.setRealname(realName);
            tiXianDataBean.setPhone(phoneNum);
            Intent i = new Intent(BindZhiFuBaoActivity.this, BindZhiFuBaoTwoActivity.class);
            Bundle bundle = new Bundle();
            // The second step reads the bean from this same key.
            bundle.putSerializable("itemClickGoods", tiXianDataBean);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Sends the account, real name and phone with type "2" and the logged-in user id. A response
     * code of 0 closes this screen. Any other code shows the server's `msg`.
     */
    private void postData(String realName, String baoNum, String phoneNum) {
        OkHttpUtils.get().url(HttpContants.ADD_WITH_DRAW_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("type", "2")
                .addParams("account", baoNum)
                .addParams("realname", realName)
                .addParams("phone", phoneNum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AddDrawBean addDrawBean = gson.fromJson(response, AddDrawBean.class);
                        if (addDrawBean.getCode() == 0) {
                            finish();
                        } else {
                            AbToastUtil.showToast(mContext, addDrawBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Checks the fields in order (name, account, phone) and stops at the first empty one. For
     * example, with the name and account filled and the phone empty, only the phone prompt appears
     * and the method returns false.
     */
    private boolean isChecked(String realName, String baoNum, String phoneNum) {
        if (TextUtils.isEmpty(realName)) {
            AbToastUtil.showToast(mContext, "请输入真实姓名");
            return false;
        } else if (TextUtils.isEmpty(baoNum)) {
            AbToastUtil.showToast(mContext, "请输入支付宝账号");
            return false;
        } else if (TextUtils.isEmpty(phoneNum)) {
            AbToastUtil.showToast(mContext, "请输入手机号");
            return false;
        }
        return true;
    }
}
