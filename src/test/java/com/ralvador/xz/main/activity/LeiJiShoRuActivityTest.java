/*
 * Checks the income list for user 2. Its rows come from the server and include a +99.00 sale of
 * UI设计实战. The period picker behind the title bar's right button narrows the list with option 0 and
 * brings back the full count with option 4.
 */
package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;

import org.junit.Test;

public class LeiJiShoRuActivityTest extends ServerTestBase {

    @Test
    public void salesListedAndFilteredByPeriod() throws Exception {
        syncClock();
        logIn(2);
        LeiJiShoRuActivity income = open(LeiJiShoRuActivity.class, null);
        RecyclerView rows = income.findViewById(R.id.mingXiView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 3);
        int all = rows.getAdapter().getItemCount();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < all; i++) texts.append(rowText(rows, i));
        // rowText ends each row's texts with "|", so the checks match whole fields.
        assertTrue(texts.toString(), texts.toString().contains("+99.00|") && texts.toString().contains("购买了 UI设计实战|"));

        income.findViewById(R.id.base_right_txt).performClick();
        pick(0);
        waitFor(() -> rows.getAdapter().getItemCount() < all);
        income.findViewById(R.id.base_right_txt).performClick();
        pick(4);
        waitFor(() -> rows.getAdapter().getItemCount() == all);
    }
}
