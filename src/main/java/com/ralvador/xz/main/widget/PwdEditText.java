/*
 * Limits the text to a length read from android:maxLength, or 6 when there are no attributes or
 * the attribute is absent. After every text change it calls the listener with the whole text when
 * the text has exactly that length. Deleting a character and typing it again therefore fires the
 * listener again.
 */
package com.ralvador.xz.main.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SMS code input. The listener fires each time the text reaches the full length
 * (android:maxLength in the layout, 6 when not set).
 */
public class PwdEditText extends EditText {

    public interface OnInputFinishListener {
        void onInputFinish(String text);
    }

    private final int length;
    private OnInputFinishListener onInputFinishListener;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        length = attrs == null ? 6
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        // setFilters replaces any filters set in the layout, so this length filter is the only one
        // that stays.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With length 6, typing the sixth digit fires the listener, and the filter blocks
                // a seventh.
                if (s.length() == length && onInputFinishListener != null) {
                    onInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.onInputFinishListener = listener;
    }
}
