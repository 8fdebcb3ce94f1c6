/*
 * Runs the withdrawal screen. It reads the balance passed in the Intent and puts it in the amount
 * field, then asks the server for the user's bound withdrawal method. The button is enabled only
 * when that lookup returns code 0. init stores the method's type and id in the type and cardid
 * fields, and toTiXan later sends both with the withdrawal request, so a tap before the lookup
 * answers sends type -1 and an empty id. toTiXan checks the typed amount locally, submits it, and
 * closes the screen when the server returns code 0.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.TiXanMethodBean;
import com.ralvador.xz.main.bean.WithDrawApplyBean;
import com.ralvador.xz.main.utils.RuleDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 提现
 */

public class TiXanActivity extends BaseActivity {

    @ViewInject(R.id.tiXanAmountEdit)
    EditText tiXanAmountEdit;
    @ViewInject(R.id.mustKnowTxt)
    TextView mustKnowTxt;
    @ViewInject(R.id.bankLogoImg)
    ImageView bankLogoImg;
    @ViewInject(R.id.cardNameTxt)
    TextView cardNameTxt;
    @ViewInject(R.id.timeTxt)
    TextView timeTxt;
    @ViewInject(R.id.tiXianBtn)
    Button tiXanBtn;
    /**
     * Filled from the "balance" extra in onCreate. It defaults to 0.0f when the extra is absent,
     * so the field then shows "0.0".
     */
    private float balance = 0.0f;
    /**
     * Stays -1 until init copies the type from the server's method lookup. toTiXan sends it as
     * text, for example "-1" or "1".
     */
    private int type=-1;

    /**
     * Always returns the id that init stored, whatever type is passed in.
     */
    private String getCardId(int type){
        return cardid;
    }

    /**
     * Empty until init stores the bound card or account id. It is sent as the "tid" parameter.
     */
    private String cardid="";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ti_xan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        // String.valueOf on the float gives text like "1234.5". The user can edit this prefilled
        // amount before submitting.
        balance = getIntent().getFloatExtra("balance", 0.0f);
        tiXanAmountEdit.setText(String.valueOf(balance));
        initView();
        initData();

    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("提现");
        setRightTxt("规则");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Looks up the bound withdrawal method. If the server answers with a non-zero code, the button
     * is disabled and a toast asks the user to set a method first.
     */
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
                        TiXanMethodBean bean = gson.fromJson(response, TiXanMethodBean.class);
                        if (bean.getCode() == 0) {
                           init(bean);
                        } else {
                            // Clearing both selected and enabled makes the button look inactive
                            // and also stops clicks from reaching onTiXan.
                            tiXanBtn.setSelected(false);
                            tiXanBtn.setEnabled(false);
                            AbToastUtil.showToast(MyApplication.sContext, "请先设置提现方式");
                        }
                    }
                });
    }
    /**
     * Enables the button and records the method type, then builds the label. Type 1 shows the
     * title plus the last four card digits, so number "6222001234" gives "Title(1234)". Type 2
     * shows the real name with the account masked to its first three and last three characters, so
     * "13812345678" gives "Name(138****678)". Any other type leaves the label unchanged but keeps
     * the button enabled.
     */
    private void init(TiXanMethodBean bean){


        tiXanBtn.setSelected(true);
        tiXanBtn.setEnabled(true);
        type=bean. getType();
        if (bean != null) {
            switch (bean.getType()) {
                case 1:
                    cardid=bean.getData().getId();
                    String num = bean.getData().getCardNumber();
                    // Taking the last four characters needs a card number at least four characters
                    // long.
                    cardNameTxt.setText(bean.getData().getTitle() + "(" + num.substring(num.length() - 4, num.length()) + ")");
                    break;
                case 2:
                    cardid=bean.getData().getId();
                    String account = bean.getData().getAccount();
                    // Masking needs an account at least three characters long. The middle
                    // characters are replaced by a fixed "****", whatever their number.
                    cardNameTxt.setText(bean.getData().getRealname() + "(" + account.substring(0, 3) + "****" + account.substring(account.length() - 3, account.length()) + ")");
                    break;
            }
        }
    }

    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();
        RuleDialog dialog=new RuleDialog(mContext);
        dialog.show();
    }

    private void initView() {
        // Html.fromHtml renders the bold, dark-coloured part, which is the tappable notice title
        // handled by onKnow.
        mustKnowTxt.setText(Html.fromHtml("单笔最高提现20000元，一天最多提现3次，提现到银行卡" +
                "  <strong><font color=#222222>《用户提现须知》</font></strong>  "));
    }


    @OnClick(R.id.mustKnowTxt)
    public void onKnow(View view) {
        startActivity(new Intent(mContext, KnowRulesActivity.class));
    }

    @OnClick(R.id.tiXianBtn)
    public void onTiXan(View view) {
        toTiXan();
    }
    /**
     * Reads the identifiers and the raw amount text, then checks the amount in three steps.
     * Unparsable text fails, a value of zero or less fails, and a value below 10 fails with a
     * minimum-amount toast. So "abc" and "-3" get the input-error toast, "5" gets the minimum
     * toast, and "10" passes.
     */
    private void  toTiXan(){
        String userId=MyApplication.getInstance().getLoginUserId();
        String tid=getCardId(type);
        String type1=this.type+"";
        String price=tiXanAmountEdit.getText().toString();
        float amount;
        try {
            amount=Float.valueOf(price);
        } catch (NumberFormatException e) {
            AbToastUtil.showToast(mContext,"提现金额输入有误！");
            return;
        }
        if (amount<=0){
            AbToastUtil.showToast(mContext,"提现金额输入有误！");
            return;
        }
        if (amount< 10){
            AbToastUtil.showToast(mContext,"提现金额必须大于10元！");
            return;
        }
        // Sends the text exactly as typed, not the parsed float, so "12.50" goes out as "12.50".
        // The type and tid come from init.
        OkHttpUtils.get()
                .url(HttpContants.MY_TI_XAN_APPLY_URL)
                .addParams("userId",userId)
                .addParams("money",price)
                .addParams("type",type1)
                .addParams("tid",tid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext,"提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A code of 0 shows a success toast and closes the screen. Any other code
                        // shows the server's own message and keeps the form open for another
                        // attempt.
                        WithDrawApplyBean bean=gson.fromJson(response,WithDrawApplyBean.class);
                        if (bean.getCode()==0){
                            AbToastUtil.showToast(MyApplication.sContext,"提现提交成功");
                            finish();
                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,bean.getMsg());
                        }
                    }
                });


    }
}
