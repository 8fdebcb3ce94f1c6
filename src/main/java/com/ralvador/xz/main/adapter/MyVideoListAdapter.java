/*
 * Shows the user's uploaded videos with cover, title, description, creation time and a review
 * status label. The rows come from a list the caller passes in. addData appends to it and
 * clearData empties it, and each one reports the exact changed range to RecyclerView. Row clicks
 * reach one adapter-wide listener, which finds the row's position in the view tag stored at bind
 * time.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVideoListAdapter extends RecyclerView.Adapter<MyVideoListAdapter.ViewHolder> implements View.OnClickListener {


    /**
     * This empty list is replaced by the constructor argument. The adapter then works on the
     * caller's list object itself, and getDatas returns that same object.
     */
    private List<VideoBean> mDatas = new ArrayList<VideoBean>();
    private OnItemClickListener mOnItemClickListener = null;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * If list is null, getItemCount returns 0 for it.
     */
    public MyVideoListAdapter(List<VideoBean> list, Context mContext) {

        this.mDatas = list;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is taken from the parent's context each time a holder is created.
        mInflater = LayoutInflater.from(parent.getContext());
        View v = mInflater.inflate(R.layout.item_my_vedio, parent, false);
        // The adapter itself is the click listener for every row. onClick reads the position from
        // the view tag.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoBean bean = getData(position);

        GlideUtils.load(MyApplication.sContext, bean.CoverURL, holder.imgview_big);
        holder.text_title.setText(bean.Title);
        holder.text_desc.setText(bean.Description);
        holder.text_createtime.setText(bean.getCreateTime());

        // Status is checked against three exact strings. Any other value skips all branches, so
        // text_status and text_message keep whatever a reused row last showed.
        if (bean.Status.equals("checking")) {//审核中
            holder.text_status.setText("视频审核中");
            // A resource id of 0 removes any background left from an approved video shown earlier
            // in this row.
            holder.text_status.setBackgroundResource(0);
            holder.text_message.setText("");

        } else if (bean.Status.equals("normal")) {//审核通过
            holder.text_status.setText("审核通过");
            // Only approved videos get the gray background; the others have none.
            holder.text_status.setBackgroundResource(R.drawable.buttonshap_c_gray_right);
            holder.text_message.setText("");

        } else if (bean.Status.equals("abnormal")) {//审核不通过
            holder.text_status.setText("审核不通过");
            holder.text_status.setBackgroundResource(0);
            holder.text_message.setText(bean.Message);
        }

        // The status label is disabled on every bind, whatever the status is.
        holder.text_status.setEnabled( false);

        // The position is stored on each bind, so a reused view always carries its current
        // position for onClick.
        holder.itemView.setTag(position);
    }

    private VideoBean getData(int position) {

        return mDatas.get(position);
    }

    public List<VideoBean> getDatas() {

        return mDatas;
    }

    public void clearData() {

        // The size is read before clearing, because after clear() it would be 0 and the remove
        // notice would cover no rows.
        int size = mDatas.size();
        mDatas.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void addData(List<VideoBean> datas) {

        // Passes position 0, but the two-argument overload never reads it.
        addData(0, datas);
    }

    /**
     * New items are always appended to the end and reported as inserted there, whatever position
     * is. A null or empty list is ignored.
     */
    public void addData(int position, List<VideoBean> datas) {

        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
            // The inserted range starts at the old size. With 5 rows and 3 new ones the list grows
            // to 8, and RecyclerView is told that 3 rows were inserted from index 5.
            notifyItemRangeInserted(mDatas.size() - datas.size(), datas.size());
        }
    }

    @Override
    public int getItemCount() {

        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, and it is unboxed to the int
            // position.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Finds each row's child views once when the holder is created, so binding does not search for
     * them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgview_big;
        TextView text_title;
        TextView text_desc;
        TextView text_status;
        TextView text_message;
        TextView text_createtime;

        public ViewHolder(View itemView) {
            super(itemView);
            imgview_big = (ImageView) itemView.findViewById(R.id.imgview_big);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            text_desc = (TextView) itemView.findViewById(R.id.text_desc);
            text_status = (TextView) itemView.findViewById(R.id.text_status);
            text_message = (TextView) itemView.findViewById(R.id.text_message);
            text_createtime = (TextView) itemView.findViewById(R.id.text_createtime);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int postion);
    }
}
