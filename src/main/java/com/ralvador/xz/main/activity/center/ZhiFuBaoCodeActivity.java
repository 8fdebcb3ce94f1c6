/*
 * Shows the phone number passed in the intent extra "phone" and keeps step2Btn disabled until the
 * VerificationCodeView reports a complete code. The input listener sets the button's enabled and
 * selected states together, turning both on when input completes and both off when content is
 * deleted.
 */
package com.ralvador.xz.main.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;
import com.tuo.customview.VerificationCodeView;

public class ZhiFuBaoCodeActivity extends BaseActivity{
    @ViewInject(R.id.phoneNumTxt)
    TextView phoneNumTxt;
    @ViewInject(R.id.codeInputView)
    VerificationCodeView codeInputView;
    @ViewInject(R.id.dateTxt)
    TextView dateTxt;
    @ViewInject(R.id.step2Btn)
    Button step2Btn;
    private String phoneNum = "";
    private String baoNum = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zhi_fu_bao_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        phoneNum = getIntent().getStringExtra("phone");
        // Read from the "baoNum" extra; getStringExtra gives null when an extra is absent.
        baoNum = getIntent().getStringExtra("baoNum");
        phoneNumTxt.setText(phoneNum);
        // Disabled at start so the button cannot be pressed before a full code is typed; in this
        // class only the input listener enables it again.
        step2Btn.setEnabled(false);
        codeInputView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                step2Btn.setEnabled(true);
                step2Btn.setSelected(true);
            }

            @Override
            public void deleteContent() {
                step2Btn.setEnabled(false);
                step2Btn.setSelected(false);
            }
        });
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("验证码");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @OnClick(R.id.step2Btn)
    public void onComplete(View view){
    }
}
