/*
 * Collects bank card details for a withdrawal account and passes them on to the second binding
 * step. The next button starts disabled and follows the agreement checkbox. Picking a bank fetches
 * the bank list once and caches it in data. The list is shown in a name dialog, and the chosen row
 * sets the bank name label and bankId. On next, five fields are checked in order; if all are
 * filled, they are packed into a TiXianDataBean and sent as a serializable extra to
 * BindBankCardTwoActivity.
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
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.AddDrawBean;
import com.ralvador.xz.main.bean.BankListBean;
import com.ralvador.xz.main.bean.TiXianDataBean;
import com.ralvador.xz.main.utils.nameSelect.SelectNameDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseActivity {
    @ViewInject(R.id.bankNameTxt)
    TextView bankNameTxt;
    @ViewInject(R.id.realNameTxt)
    EditText realNameTxt;
    @ViewInject(R.id.cardNumTxt)
    EditText cardNumTxt;
    @ViewInject(R.id.step2Btn)
    Button step2Btn;
    @ViewInject(R.id.checkBox)
    CheckBox checkBox;
    @ViewInject(R.id.bankLocationTxt)
    EditText bankLocationTxt;
    @ViewInject(R.id.bankLocNameTxt)
    EditText bankLocNameTxt;



    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        // Disabled until the checkbox is ticked; the enabled and selected states always change
        // together with the checkbox.
        step2Btn.setEnabled(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    step2Btn.setEnabled(true);
                    step2Btn.setSelected(true);
                }else{
                    step2Btn.setEnabled(false);
                    step2Btn.setSelected(false);
                }
            }
        });
    }

    @OnClick(R.id.step2Btn)
    public void onNext(View view) {
        // Text is read as-is without trimming, so a field holding only spaces passes the empty
        // checks.
        final String realName = realNameTxt.getText().toString();
        final String cardNum = cardNumTxt.getText().toString();
        final String bankName = bankNameTxt.getText().toString();
        final String bankLoc = bankLocationTxt.getText().toString();
        final String bankLocName = bankLocNameTxt.getText().toString();
        if(isChecked(realName,cardNum,bankName,bankLoc,bankLocName)){
            TiXianDataBean tiXianDataBean = new TiXianDataBean();
            tiXianDataBean.setRealname(realName);
            tiXianDataBean.setCardNumber(cardNum);
            // bankId is set by the dialog selection in init and is still empty if no bank was
            // picked there.
            tiXianDataBean.setId(bankId);
            // The branch-name field fills bankAddress and the region field fills bankDeposit.
            tiXianDataBean.setBankAddress(bankLocName);
            tiXianDataBean.setBankDeposit(bankLoc);
            Intent intent = new Intent(this,BindBankCardTwoActivity.class);
            Bundle bundle = new Bundle();
            // The receiving screen must read the bean under the "itemClickGoods" key.
            bundle.putSerializable("itemClickGoods", tiXianDataBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    private void postData(String realName, String cardNum, String bankLoc,String bankLocName) {
        OkHttpUtils.get().url(HttpContants.ADD_WITH_DRAW_URL)
                .addParams("userId",MyApplication.getInstance().getLoginUserId())
                .addParams("type","1")
                .addParams("bankUserName",realName)
                .addParams("bankId",bankId)
                .addParams("bankAddress",bankLocName)
                .addParams("bankDeposit",bankLoc)
                .addParams("cardNumber",cardNum)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                AddDrawBean addDrawBean = gson.fromJson(response, AddDrawBean.class);
                if(addDrawBean.getCode() == 0){
                    finish();
                }else{
                    AbToastUtil.showToast(mContext,addDrawBean.getMsg());
                }
            }
        });
    }

    /**
     * Returns true only when all five values are non-empty. Checks run in form order, and the
     * first failure shows its own prompt and returns false. Example: with a name but an empty card
     * number, only the card-number prompt shows and no screen is opened.
     */
    private boolean isChecked(String realName, String cardNum, String bankName,String bankLoc,String bankLocName) {
        if(TextUtils.isEmpty(realName)){
            AbToastUtil.showToast(mContext,"请输入姓名");
            return false;
        }
        if(TextUtils.isEmpty(cardNum)){
            AbToastUtil.showToast(mContext,"请输入银行卡号");
            return false;
        }
        if(TextUtils.isEmpty(bankName)){
            AbToastUtil.showToast(mContext,"请选择银行");
            return false;
        }
        if(TextUtils.isEmpty(bankLoc)){
            AbToastUtil.showToast(mContext,"请输入开户行所在地区");
            return false;
        }
        if(TextUtils.isEmpty(bankLocName)){
            AbToastUtil.showToast(mContext,"请选择开户行支行名称");
            return false;
        }
        return true;
    }



    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("银行卡信息");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
    /**
     * Id of the selected bank, empty until a choice is made in the bank dialog.
     */
    private String bankId = "";

    /**
     * Uses the cached list when present, so the network request only runs while data is null.
     */
    @OnClick(R.id.selectBankRelative)
    public void onSelectBank(View view){
        if(data != null){
            init(data);
        }else{
            onSelectBank();
        }

    }

    /**
     * Bank list cache filled by init; it is also the source for mapping a dialog index back to a
     * bank id.
     */
    private List<BankListBean.DataBean> data;
    /**
     * Fetches all banks. Only code 0 opens the dialog; other responses and failed requests leave
     * data null, so the next tap requests the list again.
     */
    private void onSelectBank() {
        OkHttpUtils.get().url(HttpContants.SELECT_ALL_BANK_URL).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        BankListBean bankListBean = gson.fromJson(response,
                                BankListBean.class);
                        if(bankListBean.getCode() == 0){
                            init(bankListBean.getData());
                        }
                    }
                });
    }

    /**
     * Caches the list before anything else. A null list keeps data null so the next tap fetches
     * again, while an empty list is cached and shows no dialog. Names are collected in list order,
     * so dialog index i matches data.get(i): with banks A (id 3) and B (id 7), tapping B gives i =
     * 1 and bankId "7".
     */
    private void init(List<BankListBean.DataBean> bankList) {
        data = bankList;
        if (bankList != null && bankList.size() > 0) {
            List<String> stringList = new ArrayList<>();
            for (BankListBean.DataBean bean : bankList) {
                stringList.add(bean.getName());
            }
            SelectNameDialog dialog = new SelectNameDialog(mContext,stringList);
            dialog.setCallback(new SelectNameDialog.ResultCallback() {
                @Override
                public void onItemClick(String result, int i) {
                    bankNameTxt.setText(result);
                    bankId = data.get(i).getId();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
