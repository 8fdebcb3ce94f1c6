/*
 * Lists orders in a RecyclerView, each row with the buyer's avatar and nickname, the course cover
 * and title, the paid amount and a struck-through price amount. refreshData replaces and loadData
 * appends to a list the adapter owns, both redrawing every row. Taps on a row's delete text and on
 * the whole row go, with the row's position, to the single OnBtnClickInterface set by
 * setClickInterface; with none set, taps do nothing.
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

public class FailedPayAdapter extends RecyclerView.Adapter<FailedPayAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<MyOrderBean.DataBean> data = new ArrayList<>();
    private Context context;

    public FailedPayAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Live list; a caller that removes an order after onDeleted must also notify the adapter for
     * the row to disappear.
     */
    public List<MyOrderBean.DataBean> getData(){return data;}

    public void loadData(List<MyOrderBean.DataBean> _data){
        data.addAll(_data);
        notifyDataSetChanged();
    }

    public void refreshData(List<MyOrderBean.DataBean> _data){
        data.clear();
        data.addAll(_data);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_pay_item_layout, parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        MyOrderBean.DataBean dataBean = data.get(position);

        Glide.with(context).load(dataBean.getSmallAvatar()).into(holder.head);
        holder.nameTxt.setText(dataBean.getNickname());
        Glide.with(context).load(dataBean.getCover()).into(holder.payImg);
        holder.orderNameTxt.setText(dataBean.getTitle());
        // The paid amount fills both this view and the total below, while the price amount goes to
        // the market price view.
        holder.payMoneyTxt.setText(dataBean.getPay_amount());
        holder.marketPriceTxt.setText(dataBean.getPrice_amount());

        // 中间添加一条横线
        holder.marketPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.totalPriceTxt.setText(dataBean.getPay_amount());
        // Listeners are replaced on each bind, and every data change here calls
        // notifyDataSetChanged, so all rows rebind and the captured position matches the list.
        holder.deleteOrderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface!=null){
                    clickInterface.onDeleted(position);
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

    /**
     * Child views are looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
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
        public ViewHolder(View itemView) {
            super(itemView);

            head = itemView.findViewById(R.id.head);
            nameTxt = itemView.findViewById(R.id.nameTxt);
            payTxt = itemView.findViewById(R.id.payTxt);
            payImg = itemView.findViewById(R.id.payImg);
            orderNameTxt = itemView.findViewById(R.id.orderNameTxt);
            tagTxt = itemView.findViewById(R.id.tagTxt);
            payMoneyTxt = itemView.findViewById(R.id.payMoneyTxt);
            marketPriceTxt = itemView.findViewById(R.id.marketPriceTxt);
            totalPriceTxt = itemView.findViewById(R.id.totalPriceTxt);
            deleteOrderTxt = itemView.findViewById(R.id.deleteOrderTxt);
        }
    }

    /**
     * The single receiver for both callbacks; it is null until setClickInterface is called.
     */
    private OnBtnClickInterface clickInterface;
    public void setClickInterface(OnBtnClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface OnBtnClickInterface {
        void onDeleted(int position);//删除订单按钮点击
        void onItemClick(int position);//item 整个条目的点击
    }
}
