// Stand-in for Android-PickerView's OptionsPickerView: a bottom dialog with one list wheel, or two
// linked ones, reporting the chosen indices on confirm.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private NumberPicker first;
    private NumberPicker second;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title);
        listener = builder.listener;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    /** options2.get(i) holds the second-wheel entries for first-wheel entry i. */
    public void setPicker(List<T> options1, final List<List<T>> options2) {
        columns.removeAllViews();
        first = addColumn(null);
        fill(first, options1);
        second = null;
        if (options2 != null) {
            second = addColumn(null);
            fill(second, options2.isEmpty() ? null : options2.get(0));
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(second, newVal < options2.size() ? options2.get(newVal) : null);
                }
            });
        }
    }

    private void fill(NumberPicker picker, List<T> items) {
        int size = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, size)];
        labels[0] = "";
        for (int i = 0; i < size; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        picker.setValue(0);
    }

    @Override
    protected void onConfirm(View v) {
        // The third index is always 0 here, because this stub has no three-list setPicker, unlike
        // the library, which can link a third wheel.
        listener.onOptionsSelect(first == null ? 0 : first.getValue(), second == null ? 0 : second.getValue(), 0, v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
