package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AbsListView;
import android.widget.EditText;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** D1: search screen with hot words and the history kept in SQLite. */
public class SearchActivityTest extends ServerTestBase {

    private SearchActivity search;

    /** Opens the search screen from the 首页 search icon and waits for the hot words. */
    private AbsListView open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        AbsListView hot = search.findViewById(R.id.search_hot_grid);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        return hot;
    }

    private AbsListView history() {
        return search.findViewById(R.id.search_history_list);
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.ralvador.xz/databases/xz.db", null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT name FROM local_hot ORDER BY _id", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        } finally {
            db.close();
        }
        return names;
    }

    private String searched() {
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(search.isFinishing());
        return next.getStringExtra("keywords");
    }

    @Test
    public void typedKeywordIsStoredAndOpensTheResults() {
        AbsListView hot = open();
        assertEquals("UI设计", hot.getAdapter().getItem(0));
        assertEquals(4, hot.getAdapter().getCount());
        assertEquals(0, history().getAdapter().getCount());

        search.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_edit)).setText(" 插画 ");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("插画", searched());
        assertEquals(1, stored().size());
        assertEquals("插画", stored().get(0));
    }

    @Test
    public void historyAndHotWordsSearchAgainAndClearEmptiesTheTable() {
        AbsListView hot = open();
        hot.performItemClick(null, 1, 1);
        assertEquals("PS", searched());

        open();
        ((EditText) search.findViewById(R.id.search_edit)).setText("猫");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("猫", searched());

        open();
        assertEquals(2, history().getAdapter().getCount());
        history().performItemClick(null, 0, 0);
        assertEquals("PS", searched());
        assertEquals(2, stored().size());
        assertEquals("PS", stored().get(1));

        open();
        search.findViewById(R.id.search_clear).performClick();
        assertEquals(0, history().getAdapter().getCount());
        assertEquals(0, stored().size());
        open();
        assertEquals(0, history().getAdapter().getCount());
    }
}
