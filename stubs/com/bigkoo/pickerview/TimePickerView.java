// Stand-in for Android-PickerView's TimePickerView: a bottom dialog of date/time wheels that reports
// the chosen Date on confirm.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends PickerDialog {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar calendar = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context, null);
        listener = builder.listener;
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) continue;
            final int field = FIELDS[i];
            pickers[i] = addColumn(builder.labels[i]);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    apply(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    refresh();
                }
            });
        }
        refresh();
    }

    public void setDate(Calendar date) {
        calendar.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    /** Sets one field, keeping the day inside the month it ends up in. */
    private void apply(int field, int value) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.DAY_OF_MONTH) {
            day = value;
        } else {
            calendar.set(field, value);
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? 1900 : (field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
            int max;
            // Years stay fixed at 1900 to 2100 here, the library's default, and there is no
            // setRangDate to narrow them.
            if (field == Calendar.YEAR) max = 2100;
            else if (field == Calendar.MONTH) max = 12;
            else if (field == Calendar.DAY_OF_MONTH) max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            else if (field == Calendar.HOUR_OF_DAY) max = 23;
            else max = 59;
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setWrapSelectorWheel(false);
            picker.setValue(calendar.get(field) + (field == Calendar.MONTH ? 1 : 0));
        }
    }

    @Override
    protected void onConfirm(View v) {
        listener.onTimeSelect(calendar.getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * All six wheels show by default in this stub, whereas the library's default type shows
         * only year, month and day.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
