/*
 * Feeds a ListView from its own list of JuBaoBean rows. Each row shows the bean's text and a
 * checked or unchecked icon depending on selectedPosition. setData replaces the contents and
 * refreshes the list. setSelectedPosition only stores the index, so the caller must refresh the
 * list before the icons change.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.JuBaoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter in which at most one row, the one at selectedPosition, shows the checked icon.
 */
public class JuBaoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<JuBaoBean> data = new ArrayList<>();
    /**
     * -1 matches no row index, so no row shows the checked icon until a position is set.
     */
    private int selectedPosition = -1;
    public JuBaoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<JuBaoBean> getData() {
        return data;
    }

    /**
     * The given rows are copied into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter.
     */
    public void setData(List<JuBaoBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged. Visible rows keep their old icons until the list is
     * refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        if (view == null){
            // A new row is inflated only when there is no view to reuse. The ViewHolder
            // constructor stores itself as the view's tag, which the else branch reads back.
            view = inflater.inflate(R.layout.ju_bao_item_layout,null);
            viewHolder = new ViewHolder(view);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.itemView.setText(data.get(i).getData());
        if (selectedPosition == i){
            viewHolder.correctIv.setImageResource(R.drawable.icon_download_checkbox_checked);
        }else {
            viewHolder.correctIv.setImageResource(R.drawable.icon_download_checkbox_uncheck);
        }
        return view;
    }

    class ViewHolder{
        TextView itemView;
        ImageView correctIv;
        public ViewHolder(View parenView){
            itemView = (TextView) parenView.findViewById(R.id.itemView);
            correctIv = (ImageView) parenView.findViewById(R.id.correctIv);
            parenView.setTag(this);
        }
    }
}
