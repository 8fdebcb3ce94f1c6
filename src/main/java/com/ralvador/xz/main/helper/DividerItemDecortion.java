/*
 * Spaces RecyclerView items apart without drawing anything; only getItemOffsets has any effect,
 * and both draw hooks keep the default behaviour.
 */
package com.ralvador.xz.main.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecortion extends RecyclerView.ItemDecoration {


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The values are raw pixels, not dp: 15 px above each item and 5 px on each side. The
        // bottom is not set, so the gap between rows comes from the next item's top.
        outRect.top =15;
        outRect.left = 5;
        outRect.right = 5;
    }
}
