package com.ralvador.xz.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvador.xz.R;

/**
 * The "more" sheet of a video or course: report, share, cancel.
 */
public class SelectDialog extends Dialog {

    public interface ResultCallback {
        void onJuBao();

        void onShare();
    }

    private ResultCallback callback;

    public SelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        TextView juBao = (TextView) findViewById(R.id.dialog_option1);
        TextView share = (TextView) findViewById(R.id.dialog_option2);
        juBao.setText("举报");
        share.setText("分享");
        juBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onJuBao();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onShare();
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
