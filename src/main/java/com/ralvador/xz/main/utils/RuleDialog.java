/*
 * Reuses the dialog_renew layout to show fixed withdrawal rules with a single button. The cancel
 * view is hidden, and the OK view is relabelled and closes the dialog when tapped.
 */
package com.ralvador.xz.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvador.xz.R;

/**
 * The withdrawal rules, with one button to close.
 */
public class RuleDialog extends Dialog {

    public RuleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renew);
        ((TextView) findViewById(R.id.dialog_title)).setText("提现规则");
        ((TextView) findViewById(R.id.dialog_message)).setText("1. 单笔最高提现20000元。\n2. 一天最多提现3次。\n3. 提现前请确认提现方式信息无误。");
        // GONE rather than INVISIBLE, so the hidden cancel view also takes no space in the layout.
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        TextView ok = (TextView) findViewById(R.id.dialog_ok);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
