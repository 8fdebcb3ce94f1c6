/*
 * Maps CommonDialog's two numbered choices to named ones: the first option, 举报, goes to onJuBao
 * and the second, 分享, to onShare.
 */
package com.ralvador.xz.main.utils;

import android.content.Context;

/**
 * The "more" sheet of a video or course: report, share, cancel.
 */
public class SelectDialog extends CommonDialog {

    public interface ResultCallback {
        void onJuBao();

        void onShare();
    }

    public SelectDialog(Context context) {
        super(context, "举报", "分享");
    }

    /**
     * The callback must not be null, since the wrapper calls it without a check whenever
     * CommonDialog reports a choice.
     */
    public void setCallback(final ResultCallback callback) {
        setCallback(new CommonDialog.ResultCallback() {
            @Override
            public void onSelect1() {
                callback.onJuBao();
            }

            @Override
            public void onSelect2() {
                callback.onShare();
            }
        });
    }
}
