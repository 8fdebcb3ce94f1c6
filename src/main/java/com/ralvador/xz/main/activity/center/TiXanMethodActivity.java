/*
 * Shows the user's current withdrawal method, lets them add one, or starts removing it. initData
 * fetches the method. Code 0 goes to init, which shows the bank-card row for type 1 or the account
 * row for type 2. Any other code shows only the add row. The add row opens a two-choice dialog
 * that launches BindBankCardActivity or BindZhiFuBaoActivity. Tapping a bound row offers an unbind
 * option that opens TiXanDeleteActivity. onActivityResult calls initData whatever request or
 * result code comes back, so the screen refreshes after each of those screens returns.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.DeleteWithDrawBean;
import com.ralvador.xz.main.bean.TiXanMethodBean;
import com.ralvador.xz.main.utils.CommonDialog;
import com.ralvador.xz.main.utils.RenewDialog;
import com.ralvador.xz.main.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设置提现方式
 */

public class TiXanMethodActivity extends BaseActivity {

    @ViewInject(R.id.logoImg)
    CircleImageView logoImg;
    @ViewInject(R.id.BankNameTxt)
    TextView BankNameTxt;
    @ViewInject(R.id.bankNumTxt)
    TextView bankNumTxt;
    @ViewInject(R.id.bankCardLayout)
    LinearLayout bankCardLayout;
    @ViewInject(R.id.zhFuNumTxt)
    TextView zhFuNumTxt;
    @ViewInject(R.id.cardLayout)
    LinearLayout cardLayout;
    @ViewInject(R.id.addCardLayout)
    LinearLayout addCardLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ti_xan_method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        initData();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("提现方式");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * onResume reloads the method only while this flag is true; it starts false.
     */
    private boolean isFirstIn;

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirstIn){
            initData();
            isFirstIn=true;
        }
    }
    private void initData() {
        OkHttpUtils.get()
                .url(HttpContants.GET_MY_TI_XAN_METHOD_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A non-zero code is treated as having no method: both bound rows are
                        // hidden and the add row is shown.
                        TiXanMethodBean bean = gson.fromJson(response, TiXanMethodBean.class);
                        if (bean.getCode() == 0) {
                           init(bean);
                        } else {
                            cardLayout.setVisibility(View.GONE);
                            bankCardLayout.setVisibility(View.GONE);
                            addCardLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    /**
     * Hides the add row first. Type 1 shows the bank row with masked number and title, type 2
     * shows the account row. Any other type leaves both bound rows at their current visibility.
     */
    private void init(TiXanMethodBean bean){
        addCardLayout.setVisibility(View.GONE);

        if (bean != null) {
            switch (bean.getType()) {
                case 1:
                    bankCardLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);

                    bankNumTxt.setText(getSubStr(bean.getData().getCardNumber()));
                    BankNameTxt.setText(bean.getData().getTitle());
                    break;
                case 2:
                    cardLayout.setVisibility(View.VISIBLE);
                    bankCardLayout.setVisibility(View.GONE);
                    zhFuNumTxt.setText(getSubString(bean.getData().getAccount()));
                    break;
            }
        }
    }
    /**
     * Masks a card number for display. Empty input gives "", and fewer than five characters are
     * shown unchanged, so "1234" stays "1234". Longer numbers keep only the last four after a
     * fixed prefix, so "6222021234567890" becomes "**** **** ****7890".
     */
    private String getSubStr(String value){
        String strNum = "";
        if(TextUtils.isEmpty(value)){
            return "";
        }else {
            if(value.length()<5){
                strNum = value;
            }else {
                strNum = "**** **** ****"+value.substring(value.length()-4, value.length());
            }

        }
        return strNum;
    }
    /**
     * Keeps the first three and last three characters around "****", so "13812345678" becomes
     * "138****678". A non-empty account needs at least three characters for both substrings.
     */
    private String getSubString(String account){
        String strNum = "";
        if(TextUtils.isEmpty(account)){
            return "";
        }else {
            strNum = account.substring(0, 3)+"****"+account.substring(account.length()-3, account.length());

        }
        return strNum;

    }

    /**
     * The first option starts bank-card binding with request code 1, the second starts the other
     * binding screen with request code 2. Either way, onActivityResult reloads the method
     * afterwards.
     */
    @OnClick(R.id.addCardLayout)
    public void onAddCard(View view) {
        final CommonDialog dialog=new CommonDialog(mContext,"银行卡","支付宝");
        dialog.setCallback(new CommonDialog.ResultCallback() {
            @Override
            public void onSelect1() {
                dialog.dismiss();
                startActivityForResult(new Intent(mContext, BindBankCardActivity.class), 1);
            }

            @Override
            public void onSelect2() {
                dialog.dismiss();
                startActivityForResult(new Intent(mContext, BindZhiFuBaoActivity.class), 2);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.zhFuNumLayout)
    public void onZhFuBao(View view) {
        // A dialog with a single unbind label. Its first choice opens the verification screen with
        // "type" set to "2" and request code 12, and its second choice just dismisses the dialog.
        final CommonDialog dialog=new CommonDialog(mContext,"解绑",null);
        dialog.setCallback(new CommonDialog.ResultCallback() {
            @Override
            public void onSelect1() {
                dialog.dismiss();
                Intent intent = new Intent(MyApplication.sContext, TiXanDeleteActivity.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 12);
            }

            @Override
            public void onSelect2() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @OnClick(R.id.bankCardLayout)
    public void onBankCard(View view) {
        final CommonDialog dialog=new CommonDialog(mContext,"解绑",null);
        dialog.setCallback(new CommonDialog.ResultCallback() {
            @Override
            public void onSelect1() {
                dialog.dismiss();
                Intent intent = new Intent(MyApplication.sContext, TiXanDeleteActivity.class);
                // Passes the same "type" value "2" as the account row; TiXanDeleteActivity only
                // checks that the value is non-null.
                intent.putExtra("type", "2");
                startActivityForResult(intent, 12);
            }

            @Override
            public void onSelect2() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every returning screen, whether the user bound, unbound or cancelled.
        initData();
    }
    private void showRenewDialog(final int type) {
        // Asks for confirmation before removal. Both type cases call postWithDraw once the dialog
        // is dismissed.
        final RenewDialog dialog = new RenewDialog(mContext, "解绑提现方式之后会对余额的提现产生影响", "解除绑定");
        dialog.setBackInterface(new RenewDialog.CallBackInterface() {
            @Override
            public void ok(RenewDialog confirmDialog) {
                confirmDialog.dismiss();
                switch (type) {
                    case 1:
                        postWithDraw();

                        break;
                    case 2:
                        postWithDraw();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends only the userId, with no verification code. On code 0 it calls initData, which then
     * shows the add row if the server no longer returns a method.
     */
    private void postWithDraw(){
        String userid=MyApplication.getInstance().getLoginUserId();
        OkHttpUtils.get()
                .url(HttpContants.DELETE_WITH_DRAW_URL)
                .addParams("userId",userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DeleteWithDrawBean bean=gson.fromJson(response,DeleteWithDrawBean.class);
                        if (bean.getCode()==0){
                            initData();
                        }
                    }
                });
    }
}
