// Stand-in for MaterialRefreshLayout: wraps one scrolling child; pull down at the top refreshes,
// pull up at the end loads more.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A plain ProgressBar stands in for the library's wave-and-circle header, and a refresh starts
 * only from a drag, since the library's autoRefresh call is absent from this stub.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    /** How far (px) the content must be pulled, and where it rests while a spinner shows. */
    private final int threshold;
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        header = spinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = spinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        int size = threshold * 3 / 4;
        LayoutParams lp = new LayoutParams(size, size, gravity);
        lp.topMargin = lp.bottomMargin = threshold / 8;
        addView(bar, lp);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinners draw above the inflated content.
        header.bringToFront();
        footer.bringToFront();
    }

    /** The wrapped child, or null when there is none. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        if (!loadingMore) settle(0);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
        if (!refreshing) settle(0);
    }

    private void settle(float y) {
        View content = content();
        if (content != null) content.animate().translationY(y).setDuration(150);
    }

    /** Starts a drag when the finger moved past the slop toward an edge the child cannot scroll past. */
    private void detect(float y) {
        View content = content();
        if (dragging != 0 || refreshing || loadingMore || content == null) return;
        float dy = y - downY;
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && loadMore && !content.canScrollVertically(1)) {
            dragging = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                detect(ev.getY());
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                detect(ev.getY());
                if (dragging != 0) {
                    float offset = (ev.getY() - downY) / 2;
                    offset = dragging > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    content().setTranslationY(offset);
                    (dragging > 0 ? header : footer).setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) release(ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(content().getTranslationY()) >= threshold);
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(boolean far) {
        if (!far || listener == null) {
            header.setVisibility(GONE);
            footer.setVisibility(GONE);
            settle(0);
        } else if (dragging > 0) {
            refreshing = true;
            settle(threshold);
            listener.onRefresh(this);
        } else {
            loadingMore = true;
            settle(-threshold);
            listener.onRefreshLoadMore(this);
        }
    }
}
