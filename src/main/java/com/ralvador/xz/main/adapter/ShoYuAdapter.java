/*
 * Lists purchase records, one row per LeiJiShoRuBean.DataBean, each showing the buyer's avatar and
 * nickname, the price with a leading plus sign, the purchased course name and its time. The
 * adapter owns its own list: refreshData replaces its contents and loadData appends a page, and
 * both then redraw the whole list.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.LeiJiShoRuBean;
import com.ralvador.xz.main.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShoYuAdapter extends RecyclerView.Adapter<ShoYuAdapter.ViewHolder> {

    /**
     * Starts empty, and incoming items are added into it, so clearing or replacing the caller's
     * list later does not change what is shown.
     */
    private List<LeiJiShoRuBean.DataBean> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public ShoYuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Returns the live list, so callers can look up the item at a position; edits made through it
     * need a notify call before they appear.
     */
    public List<LeiJiShoRuBean.DataBean> getData() {
        return data;
    }

    public void refreshData(List<LeiJiShoRuBean.DataBean> data) {
        // Clearing before adding makes this a full replace, and an empty input leaves the list
        // empty.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();

    }

    public void loadData(List<LeiJiShoRuBean.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_sho_ru_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LeiJiShoRuBean.DataBean dataBean = data.get(position);

        Glide.with(context).load(dataBean.getSmallAvatar()).into(holder.headImg);
        holder.nameTxt.setText(dataBean.getNickName());
        // A price of 30 shows as "+30", so every row reads as income.
        holder.moneyTxt.setText("+" + dataBean.getPrice());
        holder.contentTxt.setText("购买了 "+dataBean.getCourseName());
        holder.dateTxt.setText(dataBean.getCreateTimeStr());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView headImg;
        TextView nameTxt,contentTxt,dateTxt,moneyTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = (CircleImageView) itemView.findViewById(R.id.headImg);
            nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            contentTxt = (TextView) itemView.findViewById(R.id.contentTxt);
            dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            moneyTxt = (TextView) itemView.findViewById(R.id.moneyTxt);
        }
    }

}
