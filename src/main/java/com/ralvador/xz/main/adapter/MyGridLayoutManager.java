/*
 * A GridLayoutManager whose vertical scrolling can be switched off and back on at runtime through
 * setScrollEnabled.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager{

    /**
     * Starts as true, so the manager scrolls like a plain grid until setScrollEnabled(false) is
     * called.
     */
    private boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /*
    控制是否可以滑动
     */
    public void setScrollEnabled(boolean flag) {
        // The flag is read on each canScrollVertically call, so a change takes effect on the next
        // scroll check.
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {//重写canScrollVertically这个方法，添加一个变量isScrollEnabled，在使用的时候调用 setScrollEnabled(false)禁止滚动；
        // Both the flag and the parent's answer must be true, so a horizontal grid still reports
        // false.
        return isScrollEnabled && super.canScrollVertically();
    }
}
