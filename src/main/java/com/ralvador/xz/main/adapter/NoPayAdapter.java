/*
 * Shows the user's unpaid orders. Each row has the buyer avatar and name, course cover and title,
 * paid and market amounts, a total, and delete and pay-now actions. The adapter owns its list:
 * loadData appends pages and refreshData replaces the contents. Both redraw every row. Each row
 * click, delete tap and pay tap is passed as a position to the OnBtnClickInterface set by the
 * caller.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.MyOrderBean;
import com.ralvador.xz.main.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NoPayAdapter extends RecyclerView.Adapter<NoPayAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter owns this list. loadData and refreshData copy the given elements into it and
     * never keep the caller's list.
     */
    private List<MyOrderBean.DataBean> data=new ArrayList<>();
    private OnBtnClickInterface clickInterface;
    private LayoutInflater inflater;

    public NoPayAdapter(Context context) {
        this.context = context;
        // The inflater comes from the constructor's context and is reused for every row.
        inflater=LayoutInflater.from(context);
    }

    public List<MyOrderBean.DataBean> getData(){
        return data;
    }
    /**
     * Appends a page of orders and redraws all rows, so each listener is set again with its
     * current position.
     */
    public void loadData(List<MyOrderBean.DataBean> d){
        data.addAll(d);
        notifyDataSetChanged();
    }
    /**
     * Replaces all orders with the given ones. If d is empty, the list ends up empty.
     */
    public void refreshData(List<MyOrderBean.DataBean> d){
        data.clear();
        data.addAll(d);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_no_pay_item_layout,parent,false));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MyOrderBean.DataBean bean=data.get(position);
        Glide.with(context).load(bean.getSmallAvatar()).into(holder.head);
        holder.nameTxt.setText(bean.getNickname());
        Glide.with(context).load(bean.getCover()).into(holder.payImg);
        holder.orderNameTxt.setText(bean.getTitle());
        holder.payMoneyTxt.setText(bean.getPay_amount());
        holder.marketPriceTxt.setText(bean.getPrice_amount());
        // setFlags replaces the paint's whole flag set, so after this call strike-through is the
        // only flag on the market price text.
        holder.marketPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The total shows the same pay amount as payMoneyTxt.
        holder.totalPriceTxt.setText(bean.getPay_amount());
        // Each listener captures the position from this bind. load and refresh call
        // notifyDataSetChanged, which binds the rows again with fresh positions.
        holder.deleteOrderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until setClickInterface has been called with a listener.
                if (clickInterface!=null){
                    clickInterface.onClosed(position);
                }
            }
        });
        holder.payNowTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface!=null){
                    clickInterface.onPay(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface!=null){
                    clickInterface.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickInterface(OnBtnClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /**
     * Callbacks receive the adapter position of the tapped row, which indexes the list that
     * getData returns.
     */
    public interface OnBtnClickInterface{
        void onClosed(int position);
        void onPay(int position);
        void onItemClick(int position);
    }


    /**
     * Finds each row's child views once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView head;
        private TextView nameTxt;
        private TextView payTxt;
        private ImageView payImg;
        private TextView orderNameTxt;
        private TextView tagTxt;
        private TextView payMoneyTxt;
        private TextView marketPriceTxt;
        private TextView totalPriceTxt;
        private TextView deleteOrderTxt;
        private TextView payNowTxt;
        public ViewHolder(View itemView) {
            super(itemView);
            head = (CircleImageView) itemView.findViewById(R.id.head);
            nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            payTxt = (TextView) itemView.findViewById(R.id.payTxt);
            payImg = (ImageView) itemView.findViewById(R.id.payImg);
            orderNameTxt = (TextView) itemView.findViewById(R.id.orderNameTxt);
            tagTxt = (TextView) itemView.findViewById(R.id.tagTxt);
            payMoneyTxt = (TextView) itemView.findViewById(R.id.payMoneyTxt);
            marketPriceTxt = (TextView) itemView.findViewById(R.id.marketPriceTxt);
            totalPriceTxt = (TextView) itemView.findViewById(R.id.totalPriceTxt);
            deleteOrderTxt = (TextView) itemView.findViewById(R.id.deleteOrderTxt);
            payNowTxt = (TextView) itemView.findViewById(R.id.payNowTxt);
        }
    }
}
