/*
 * Shows course reviews in a RecyclerView, one row per review with avatar, nickname, star rating,
 * date and text. refreshData replaces and loadData appends to a list the adapter owns, and both
 * redraw every row.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.CourEvaluateBean;
import com.ralvador.xz.main.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<CourEvaluateBean.DataBean> data = new ArrayList<>();
    private Context context;

    public EvaluateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, so changes made through it need a notify call from the caller.
     */
    public List<CourEvaluateBean.DataBean> getData(){return data;}

    public void refreshData(List<CourEvaluateBean.DataBean> _data){
        data.clear();
        data.addAll(_data);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the current reviews without checking for duplicates.
     */
    public void loadData(List<CourEvaluateBean.DataBean> _data){
        data.addAll(_data);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_evaluate_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourEvaluateBean.DataBean dataBean = data.get(position);
        // If the avatar fails to load, Glide shows the default logo drawable instead.
        Glide.with(context).load(dataBean.getSmallAvatar()).error(R.drawable.img_defoult_logo).into(holder.headImg);
        holder.nameTxt.setText(dataBean.getNickname());
        // The review rating drives only the stars; its value is not shown as text.
        holder.coreBar.setRating(Float.valueOf(dataBean.getRating()));
        holder.dateTxt.setText(dataBean.getCreatedTimeStr());
        holder.contentTxt.setText(dataBean.getContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Child views are looked up once per inflated row so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView headImg;
        TextView nameTxt;
        RatingBar coreBar;
        TextView dateTxt;
        TextView contentTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            headImg = itemView.findViewById(R.id.headImg);
            nameTxt = itemView.findViewById(R.id.nameTxt);
            coreBar = itemView.findViewById(R.id.coreBar);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            contentTxt = itemView.findViewById(R.id.contentTxt);
        }
    }
}
