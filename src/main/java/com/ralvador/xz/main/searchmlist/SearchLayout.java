/*
 * Compound view that inflates search_layout into itself and shows two string lists through
 * ArrayAdapters: the history in a ListView and the hot terms in a GridView. A list tap, a grid
 * tap, the search button and the keyboard's search action all lead to search(). search() does
 * nothing until initData has supplied a callback. So initData should run before the user
 * interacts; before it, back and clear reach no callback, though clear still empties the shown
 * history.
 */
package com.ralvador.xz.main.searchmlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvador.xz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box with the hot terms and the search history. It only shows them; storing the
 * history is the callback's job.
 */
public class SearchLayout extends LinearLayout {

    /**
     * Host-side hooks. SaveOldData receives a fresh copy of the whole history, so the receiver can
     * keep it without seeing later changes to the view's list.
     */
    public interface setSearchCallBackListener {
        void Search(String keyword);

        void Back();

        void ClearOldData();

        void SaveOldData(ArrayList<String> oldList);
    }

    private final EditText searchEdit;
    /**
     * These two lists are the adapters' backing lists. They are changed in place and never
     * replaced, because each adapter holds these exact objects.
     */
    private final ArrayList<String> history = new ArrayList<>();
    private final ArrayList<String> hot = new ArrayList<>();
    private final ArrayAdapter<String> historyAdapter;
    private final ArrayAdapter<String> hotAdapter;
    /**
     * Null until initData. Every path that uses it checks for null first.
     */
    private setSearchCallBackListener callBack;

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this layout adds the inflated views as its children. The findViewById calls
        // below depend on that and must come after it.
        LayoutInflater.from(context).inflate(R.layout.search_layout, this, true);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        ListView historyList = (ListView) findViewById(R.id.search_history_list);
        GridView hotGrid = (GridView) findViewById(R.id.search_hot_grid);
        historyAdapter = new ArrayAdapter<>(context, R.layout.item_simple_text, history);
        hotAdapter = new ArrayAdapter<>(context, R.layout.item_simple_text, hot);
        historyList.setAdapter(historyAdapter);
        hotGrid.setAdapter(hotAdapter);

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes history directly, which holds because the adapter displays
                // exactly this list.
                search(history.get(position));
            }
        });
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(hot.get(position));
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an entry of only spaces becomes empty and search() ignores it.
                search(searchEdit.getText().toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false leaves any other editor
                // action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.Back();
                }
            }
        });
        findViewById(R.id.search_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown history is emptied even without a callback. Stored history is cleared
                // only through ClearOldData.
                history.clear();
                historyAdapter.notifyDataSetChanged();
                if (callBack != null) {
                    callBack.ClearOldData();
                }
            }
        });
    }

    /** Shows the stored history and the hot terms; taps and searches go to callBack. */
    public void initData(List<String> historyWords, List<String> hotWords, setSearchCallBackListener callBack) {
        // Calling initData again replaces the callback and the contents of both lists.
        this.callBack = callBack;
        history.clear();
        // Both word lists must be non-null, since ArrayList.addAll throws NullPointerException on
        // null.
        history.addAll(historyWords);
        hot.clear();
        hot.addAll(hotWords);
        historyAdapter.notifyDataSetChanged();
        hotAdapter.notifyDataSetChanged();
    }

    private void search(String keyword) {
        // Without a callback, or with an empty keyword, nothing changes, not even the history.
        if (callBack == null || keyword.length() == 0) {
            return;
        }
        // One entry per keyword, the latest last, as the caller stores it.
        history.remove(keyword);
        history.add(keyword);
        historyAdapter.notifyDataSetChanged();
        // The history is saved before Search runs, and a copy is passed so the receiver cannot
        // alter the adapter's list.
        callBack.SaveOldData(new ArrayList<>(history));
        callBack.Search(keyword);
    }
}
