/*
 * Shows video entries as rows with a cover image and a title, taken from a VideoBean list supplied
 * by the caller. The adapter shares that list with its caller rather than copying it, and
 * clearData and addData change it in place with range notifications instead of a full redraw.
 * Clicks go through one listener registered on every row in onCreateViewHolder, which reads the
 * position tag set in onBindViewHolder and passes the view and position to the optional
 * OnItemClickListener.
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

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> implements View.OnClickListener{
    /**
     * This is the same list object passed to the constructor, so changes made here are visible to
     * the caller, and the other way round.
     */
    private List<VideoBean> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;

    public VideoListAdapter(List<VideoBean> mDatas,Context context) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context and is fetched again on each call.
        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.template_find_vedio, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoBean data = getData(position);
        GlideUtils.load(MyApplication.sContext,data.CoverURL,holder.imgview_big);
        holder.text_title.setText(data.Title);
        // onClick reads this position tag back, and it is refreshed on every bind.
        holder.itemView.setTag(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgview_big;
        TextView text_title;
        public ViewHolder(View itemView) {
            super(itemView);
            imgview_big = (ImageView) itemView.findViewById(R.id.imgview_big);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    private VideoBean getData(int position) {
        return mDatas.get(position);
    }

    public List<VideoBean> getDatas() {
        return mDatas;
    }

    public void clearData() {
        int size = mDatas.size();
        mDatas.clear();
        // Uses the size taken before clearing; with 8 items it reports 8 rows removed starting at
        // 0.
        notifyItemRangeRemoved(0, size);
    }

    public void addData(List<VideoBean> datas) {
        // Passes 0, but the two-argument method appends at the end regardless.
        addData(0, datas);
    }

    /**
     * New items are always appended at the end and reported as inserted there, whatever position
     * is. For example, with 10 items, adding 5 notifies 5 rows inserted from 10. Null or empty
     * input is ignored.
     */
    public void addData(int position, List<VideoBean> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
            notifyItemRangeInserted(mDatas.size() - datas.size(), datas.size());
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows here.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }
}
