/*
 * Untitled dialog built from dialog_common, with two option texts and a cancel view. Tapping an
 * option calls the matching ResultCallback method if a callback has been set, but does not close
 * the dialog. Only cancel dismisses it, so the callback must dismiss it if closing is wanted.
 */
package com.ralvador.xz.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvador.xz.R;

/**
 * Two choices and a cancel button. With option2 null only option1 and cancel are shown.
 */
public class CommonDialog extends Dialog {

    public interface ResultCallback {
        void onSelect1();

        void onSelect2();
    }

    /**
     * Read at click time, so setCallback may be called any time after construction. While it is
     * null, option taps do nothing.
     */
    private ResultCallback callback;

    public CommonDialog(Context context, String option1, String option2) {
        super(context);
        // Must come before setContentView; Android rejects a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        TextView first = (TextView) findViewById(R.id.dialog_option1);
        TextView second = (TextView) findViewById(R.id.dialog_option2);
        first.setText(option1);
        // The second view's listener is still set below, but a GONE view receives no clicks.
        if (option2 == null) {
            second.setVisibility(View.GONE);
        } else {
            second.setText(option2);
        }
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelect1();
                }
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelect2();
                }
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
