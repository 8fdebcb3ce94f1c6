package com.ralvador.xz.main.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses build holders with onCreateHolder (inflating
 * through getViewByRes) and bind them in onHolder.
 */
public abstract class BaseRecAdapter<T, VH extends BaseRecViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> data;
    protected Context context;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract VH onCreateHolder();

    protected abstract void onHolder(VH holder, T bean, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onHolder(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    /** Inflates an item layout with the RecyclerView's layout params (not attached). */
    public View getViewByRes(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }
}
