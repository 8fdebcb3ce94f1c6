/*
 * Shows liked videos in a ListView: a title, a cover and, in edit mode, a checkbox per row. The
 * checkbox state is written to each VideoBean's isSelect field, so the caller can read selections
 * through getData. setRefreshData replaces the rows, while setLoadData appends a further page. A
 * tap on a row reports its position through OnBtnClickInterface. setEdit does not refresh the
 * list, so the caller must call notifyDataSetChanged for checkboxes to appear or disappear.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * getData returns this same list, not a copy. Callers therefore see the isSelect flags that
     * the checkboxes set.
     */
    private List<VideoBean> data = new ArrayList<>();
    private OnBtnClickInterface clickInterface;
    private boolean isEdit = false;


    public LikeAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setRefreshData(List<VideoBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing. For example, 20 rows followed by a page of 10 gives 30 rows.
     */
    public void setLoadData(List<VideoBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<VideoBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_like_item_layout, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoBean videoBean = data.get(position);
        viewHolder.nameTxt.setText(videoBean.Title);
        // The cover is requested only for a non-null, non-empty URL. Otherwise no load is started
        // for this row.
        if (videoBean.CoverURL != null && !videoBean.CoverURL.equals("")) {
            GlideUtils.load(MyApplication.sContext, videoBean.CoverURL, viewHolder.likeImg);
        }

        if (isEdit) {
            viewHolder.isCheckedBox.setVisibility(View.VISIBLE);
            // The reused view's old listener is dropped first, so setting the box from this row's
            // bean does not mark the previous row. The new listener captures the current position.
            viewHolder.isCheckedBox.setOnCheckedChangeListener(null);
            viewHolder.isCheckedBox.setChecked(videoBean.isSelect);
            viewHolder.isCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) { //选中
                        // The flag is written to the bean at the position captured for this bind,
                        // not read back from the view.
                        data.get(position).isSelect = true;
                    } else {
                        data.get(position).isSelect = false;
                    }

                }
            });


        } else {
            viewHolder.isCheckedBox.setVisibility(View.GONE);
        }


        // The click listener is replaced on every bind so it carries the current position. If no
        // interface is set, taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    clickInterface.onItemClick(position);
                }
            }
        });
        return convertView;

    }

    public void setClickInterface(OnBtnClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /**
     * Only the flag is stored. Rows are redrawn with the new mode at the next getView, which
     * happens after the caller notifies the adapter.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    class ViewHolder {
        ImageView likeImg;
        TextView nameTxt;
        CheckBox isCheckedBox;

        public ViewHolder(View view) {
            likeImg = (ImageView) view.findViewById(R.id.likeImg);
            nameTxt = (TextView) view.findViewById(R.id.nameTxt);
            isCheckedBox = (CheckBox) view.findViewById(R.id.isChecked);
            view.setTag(this);
        }
    }

    /**
     * Callback that receives the adapter position of a tapped row.
     */
    public interface OnBtnClickInterface {
        void onItemClick(int position);
    }
}
