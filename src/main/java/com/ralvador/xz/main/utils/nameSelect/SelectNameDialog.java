/*
 * Shows the given strings in a ListView, one item_simple_text row each, with a cancel view that
 * closes the dialog. A tap on a row reports the string and its position to the callback set
 * through setCallback. Taps made before a callback is set do nothing, and the dialog stays open
 * after a pick unless the callback dismisses it.
 */
package com.ralvador.xz.main.utils.nameSelect;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvador.xz.R;

import java.util.List;

/**
 * Picks one entry of a list; the callback gets the entry and its index in the list.
 */
public class SelectNameDialog extends Dialog {

    public interface ResultCallback {
        void onItemClick(String item, int index);
    }

    private ResultCallback callback;

    public SelectNameDialog(Context context, final List<String> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_name);
        ListView list = (ListView) findViewById(R.id.dialog_list);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.item_simple_text, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The position is an index into items, so position 0 reports the first string
                    // passed to the constructor.
                    callback.onItemClick(items.get(position), position);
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
