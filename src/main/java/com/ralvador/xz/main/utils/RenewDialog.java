/*
 * Builds a two-button dialog from the dialog_renew layout and fills its title and message views
 * from the constructor's arguments. Cancel always closes it. OK passes the dialog to the callback
 * set through setBackInterface and closes it itself only when no callback is set. A callback that
 * does not call dismiss therefore leaves the dialog open.
 */
package com.ralvador.xz.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvador.xz.R;

/**
 * A confirmation: title, message, cancel and OK. OK hands the dialog to the callback, which
 * dismisses it.
 */
public class RenewDialog extends Dialog {

    public interface CallBackInterface {
        void ok(RenewDialog dialog);
    }

    private CallBackInterface backInterface;

    /**
     * The message comes before the title here, so callers must pass them in that order.
     */
    public RenewDialog(Context context, String message, String title) {
        super(context);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renew);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backInterface != null) {
                    backInterface.ok(RenewDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setBackInterface(CallBackInterface backInterface) {
        this.backInterface = backInterface;
    }
}
