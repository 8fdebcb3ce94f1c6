/*
 * RecyclerView adapter for withdrawal records. Each row shows a line built from the destination
 * title and a status suffix, the creation time, and the amount with a minus sign. refreshData
 * replaces the held rows and loadData appends a further page, and both refresh the whole list.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.TiXanMingXiBean;

import java.util.ArrayList;
import java.util.List;

public class MingXiAdapter extends RecyclerView.Adapter<MingXiAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<TiXanMingXiBean.DataBean> data = new ArrayList<>();
    public MingXiAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<TiXanMingXiBean.DataBean> getData() {
        return data;
    }

    public void refreshData(List<TiXanMingXiBean.DataBean> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void loadData(List<TiXanMingXiBean.DataBean> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the layout's own
        // params apply and the RecyclerView attaches the view itself.
        return new ViewHolder(inflater.inflate(R.layout.adapter_ming_xi_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TiXanMingXiBean.DataBean bean = data.get(position);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("提现到");
        stringBuilder.append(bean.getTitle());
        // Status "0" is shown as in progress, "1" as succeeded and "2" as failed. A null or any
        // other value adds no suffix. For example, a title "X" with status "1" produces
        // "提现到X(提现成功)".
        String status = bean.getStatus();
        if (status != null) {
            if (status.equals("0")) {
                stringBuilder.append("(提现中)");
            } else if (status.equals("1")) {
                stringBuilder.append("(提现成功)");
            } else if (status.equals("2")) {
                stringBuilder.append("(提现失败)");
            }
        }
        holder.nameTxt.setText(stringBuilder.toString());
        holder.dateTxt.setText(bean.getCreatedTimeStr());
        // Every amount is shown as an outgoing sum. For example, a money value of 50 is shown as
        // "-50".
        holder.moneyTxt.setText("-" +bean.getMoney());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameTxt,dateTxt,moneyTxt;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            moneyTxt = (TextView) itemView.findViewById(R.id.moneyTxt);
        }
    }
}
