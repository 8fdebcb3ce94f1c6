/*
 * Lists coupons, showing each one's title, amount, validity range, discount rule and a status
 * label whose background follows the coupon's state. The adapter acts as the click listener for
 * every row: onCreateViewHolder registers it, onBindViewHolder stores the row position as the
 * view's tag, and onClick reads that tag back to report the position to the optional
 * CallBackInterface. Data arrives through refreshData, which replaces the list, or loadData, which
 * appends to it.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.TicketCodeBean;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> implements View.OnClickListener{

    private List<TicketCodeBean.ResultBean> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public TicketAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    private CallBackInterface backInterface;

    public void setBackInterface(CallBackInterface backInterface) {
        this.backInterface = backInterface;
    }

    public void refreshData(List<TicketCodeBean.ResultBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void loadData(List<TicketCodeBean.ResultBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    public List<TicketCodeBean.ResultBean> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_ticket_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // One shared listener serves all rows and relies on the tag set in onBindViewHolder to
        // know which row was tapped.
        view.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind because holders are reused; it is stored as an Integer to match the
        // cast in onClick.
        holder.itemView.setTag(position);

        TicketCodeBean.ResultBean resultBean = data.get(position);

        holder.whoUseTxt.setText(resultBean.getTitle());
        holder.moneyTxt.setText(resultBean.getMoney());

        String strTimeStr = resultBean.getStrTimeStr();
        String endTimeStr = resultBean.getEndTimeStr();
        holder.useDateTxt.setText(strTimeStr+"-"+endTimeStr);
        String status = resultBean.getStatus();
        // A threshold above zero gives a "spend X, save Y" label; for example, ength "100" with
        // money "20" reads as spend 100, save 20. A null or zero threshold gives a flat discount
        // label.
        if (resultBean.ength != null && Float.valueOf(resultBean.ength) > 0){
            holder.xianZhiTxt.setText("满"+resultBean.ength+"元减"+resultBean.getMoney()+"元");
        }else{
            holder.xianZhiTxt.setText("立减"+resultBean.getMoney()+"元");
        }

        // Only these three states set the label and background in this branch.
        if (status.equals("using")){
            holder.useTxt.setText("已兑换");
            holder.bg.setBackgroundResource(R.drawable.coupon_img_bg);
        }else if (status.equals("used")){
            holder.useTxt.setText("已使用");
            holder.bg.setBackgroundResource(R.drawable.coupon_use_img_bg);
        }else if (status.equals("unused")){
            holder.useTxt.setText("未使用");
            holder.bg.setBackgroundResource(R.drawable.coupon_img_bg);
        }

        // Runs after the status branch, so it overrides that branch. endTime is compared in
        // seconds: a currentTimeMillis of 5,000,500 gives 5,000, which counts as expired for an
        // endTime of 4,999. Used coupons keep their used look even after expiry.
        if (!status.equals("used") && System.currentTimeMillis()/1000 > Long.valueOf(resultBean.getEndTime())){
            holder.useTxt.setText("已过期");
            holder.bg.setBackgroundResource(R.drawable.coupon_expired_img_bg);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        if (backInterface !=null){
            // The tag holds the position from the row's last bind.
            backInterface.onItemClick((Integer) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView moneyTxt;
        private TextView xianZhiTxt;
        private TextView useDateTxt;
        private TextView whoUseTxt;
        private TextView useTxt;
        private LinearLayout bg;

        public ViewHolder(View itemView) {
            super(itemView);
            moneyTxt = (TextView) itemView.findViewById(R.id.moneyTxt);
            xianZhiTxt = (TextView) itemView.findViewById(R.id.xianZhiTxt);
            useDateTxt = (TextView) itemView.findViewById(R.id.useDateTxt);
            whoUseTxt = (TextView) itemView.findViewById(R.id.whoUseTxt);
            useTxt = (TextView) itemView.findViewById(R.id.useTxt);
            bg = (LinearLayout) itemView.findViewById(R.id.bg);

        }
    }


    public interface CallBackInterface{
        void onItemClick(int position);
    }
}
