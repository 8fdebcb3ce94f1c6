/*
 * Shows the logged-in user's withdrawable balance and links to the other income screens. initData
 * runs from onCreate and again from every onResume, and Android calls onResume right after
 * onCreate, so opening the screen sends the request twice. Each time, the user id is POSTed to the
 * user-info URL. A code-0 reply goes to init, which derives the balance, shows it and stores it in
 * cur_credit. The withdraw button reads cur_credit to decide whether to open TiXanActivity.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.LeiJiShoRuActivity;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.UserInfoBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

public class MyInnerActivity extends BaseActivity {

    @ViewInject(R.id.accountMoneyTxt)
    TextView accountMoneyTxt;
    @ViewInject(R.id.totalMoneyTxt)
    TextView totalMoneyTxt;

    @ViewInject(R.id.tiXianBtn)
    Button tiXianBtn;
    private boolean isFirstIn;
    /**
     * Last rounded balance shown. It stays 0 until a code-0 reply arrives, and until then the
     * withdraw button does nothing.
     */
    float cur_credit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        tiXianBtn.setSelected(true);
        initData();
    }

    private void initToolBar() {
        initBar(R.color.pink_light);
        setTitleTxt("我的收入");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the balance again each time the screen comes back to the foreground, so the
        // figure shown is refreshed.
        initData();
    }

    private void initData() {
        String url = HttpContants.USER_INFO_ID_URL;

        OkHttpUtils
                .post()
                .url(url)
                .addParams("userId",MyApplication.getInstance().getLoginUserId()).build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {

                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 UserInfoBean bean = gson.fromJson(response,UserInfoBean.class);
                                 // Only code 0 updates the balance. Other codes and failures leave
                                 // the text and cur_credit unchanged.
                                 if(bean.getCode() == 0){
                                     init(bean);
                                 }
                             }
                         }
                );

    }

    /**
     * Balance is credit minus withdraw minus withdrawing. All three arrive as strings, and each
     * must parse as a number for Float.valueOf to succeed.
     */
    private void init(UserInfoBean bean) {
        /**
         * 可提现金额
         */
        float credit =Float.valueOf( bean.getResult().getCredit()) -Float.valueOf(bean.getResult().withdraw)-Float.valueOf(bean.getResult().withdrawing);
        // Rounds half-up to two decimals. For example, credit "120.5", withdraw "20" and
        // withdrawing "0.125" give 100.375, which is shown as 100.38.
        BigDecimal b = new BigDecimal(credit);
        float f1= b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        accountMoneyTxt.setText(String.valueOf(f1));
        cur_credit = f1;

    }

    @OnClick(R.id.manageBtn)
    public void onManage(View v){
        startActivity(new Intent(mContext,CourseManagerActivity.class));
    }

    @OnClick(R.id.tiXianMethodTxt)
    public void onTiXanMethod(View v){
        startActivity(new Intent(mContext,TiXanMethodActivity.class));
    }

    @OnClick(R.id.money_all_layout)
    public void onLeiJiShoRu(View v){
        startActivity(new Intent(mContext,LeiJiShoRuActivity.class));
    }

    @OnClick(R.id.incomeMingXi)
    public void onMingXi(View v){
        startActivity(new Intent(mContext,TiXanMingXiActivity.class));
    }

    @OnClick(R.id.tiXianBtn)
    public void onTiXanBtn(View v){
        // A zero balance, including before any reply, returns with no toast.
        if (cur_credit == 0){
            return;
        }
        // Ten is the least amount that can be withdrawn. For example, 9.99 or a negative balance
        // shows the toast, while 10.0 opens the withdraw screen.
        if(Double.valueOf(cur_credit) < 10){
            AbToastUtil.showToast(mContext,"当前余额小于最小提现金额");
        }else{
            // Hands the rounded balance to TiXanActivity as a float extra named "balance".
            startActivity(new Intent(mContext, TiXanActivity.class).putExtra("balance",cur_credit));
        }
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_inner;
    }
}
