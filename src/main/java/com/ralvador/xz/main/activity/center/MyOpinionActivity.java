/*
 * Collects a feedback text and a contact entry, and caps the feedback at 100 characters while
 * showing how many remain. Both are posted with the logged-in user's id to the feedback endpoint.
 * The text watcher is attached in onCreate after injection. The submit handler checks that both
 * fields are non-empty before calling feedBack, whose callback parses the reply into a
 * FeedBackBean and reacts to its code.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.FeedBackBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 意见及反馈
 */
public class MyOpinionActivity extends BaseActivity {

    @ViewInject(R.id.suggestEdit)
    EditText suggestEdit;
    @ViewInject(R.id.contractEdit)
    EditText contractEdit;
    @ViewInject(R.id.numTxt)
    TextView numTxt;
    @ViewInject(R.id.submitBtn)
    Button submitBtn;

    /**
     * Upper bound on feedback length, used both to trim input and to build the remaining-count
     * label.
     */
    private static final int MAX_NUM = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        // Registered only after ViewUtils.inject has filled suggestEdit; numTxt is not updated
        // until the first edit.
        suggestEdit.addTextChangedListener(watcher);
    }

    private void initToolBar(){
        initBar(R.color.pink_light);
        setTitleTxt("意见及反馈");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * The feedback field is checked before the contact field, so when both are empty only the
     * feedback prompt shows. Text is sent as typed, without trimming, so input made only of spaces
     * passes the emptiness check.
     */
    @OnClick(R.id.submitBtn)
    public void onSubmit(View v){
        String suggest = suggestEdit.getText().toString();
        String contract = contractEdit.getText().toString();

        if (TextUtils.isEmpty(suggest)){
            AbToastUtil.showToast(mContext,"请输入意见内容");
        }else if (TextUtils.isEmpty(contract)){
            AbToastUtil.showToast(mContext,"请输入联系方式");
        }else {
            feedBack(suggest,contract);
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Deleting inside afterTextChanged fires the watcher again with the shorter text; that
            // second pass finds the length equal to MAX_NUM and skips the delete, so the recursion
            // ends. Example: pasting 130 characters cuts the text to 100 and shows 0/100.
            if (editable.length() > MAX_NUM) {
                editable.delete(MAX_NUM, editable.length());
            }
            // Remaining count; for example, 37 typed characters give 63/100.
            int reminder = MAX_NUM - editable.length();
            numTxt.setText(reminder + "/" + MAX_NUM);
        }
    };


    private void feedBack(String content,String contract){

        OkHttpUtils
                .post()
                .url(HttpContants.MY_FEED_BACK_URL)
                .addParams("createId", MyApplication.getInstance().getLoginUserId())
                .addParams("content", content)
                .addParams("contact", contract)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed with gson. Code 0 confirms and closes the screen;
                        // 100, 1 and 2 each only show a toast; any other code does nothing.
                        FeedBackBean bean = gson.fromJson(response,FeedBackBean.class);
                        int code = bean.getCode();
                        switch (code){
                            case 0:
                                AbToastUtil.showToast(mContext,"反馈成功");
                                finish();
                                break;
                            case 100:
                                AbToastUtil.showToast(mContext,"您暂未登录，请登录后尝试此操作");
                                break;
                            case 1:
                                AbToastUtil.showToast(mContext,"内容超过字限制");
                                break;
                            case 2:
                                AbToastUtil.showToast(mContext,"联系方式格式错误");
                                break;
                        }
                    }
                });

    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_opinion;
    }
}
