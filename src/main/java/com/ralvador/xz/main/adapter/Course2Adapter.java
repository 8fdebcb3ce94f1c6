/*
 * Shows a list of courses in a RecyclerView, filling each row from its own internal list, which
 * setRefreshData replaces and setLoadData extends before a full refresh. Each row shows a free
 * label, a bought label or the price. In edit mode a row also shows a checkbox that writes its
 * state into the course's isSelect flag. Row taps are passed, as the bound position, to the
 * listener registered with setOnItemClickListener.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 课程列表 
 *
 */
public class Course2Adapter extends RecyclerView.Adapter<Course2Adapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter: the set methods copy items into it, while getData returns this same
     * list, so changes made through it show at the next refresh.
     */
    private List<CourseBean> data = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;
    private boolean isEdit=false;
    private Context context;

    public Course2Adapter(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CourseBean courseBean=data.get(position);
        holder.nameTxt.setText(courseBean.title);
        // An empty image URL skips loading.
        if(!courseBean.getImgUrl().equals("")){
            GlideUtils.load(MyApplication.sContext,courseBean.getImgUrl(),holder.courseImg);
        }
        holder.ratingBar.setRating(courseBean.rating);
        holder.isStudyTxt.setText(courseBean.learnNumber+"人在学习");
        // Free takes priority over bought: a course with isFree 1 shows 免费 even when isBuy is also
        // 1. Only when neither is 1 is the price shown, for example ￥99 for price 99.
        if(courseBean.isFree==1){
            holder.isFeeTxt.setVisibility(View.VISIBLE);
            holder.isMarketTxt.setVisibility(View.GONE);
            holder.isFeeTxt.setText("免费");//是否免费
        }else if(courseBean.isBuy==1){
            holder.isFeeTxt.setVisibility(View.VISIBLE);
            holder.isMarketTxt.setVisibility(View.GONE);
            holder.isFeeTxt.setText("已购买");//是否购买
        }else{
            holder.isFeeTxt.setVisibility(View.GONE);
            holder.isMarketTxt.setVisibility(View.VISIBLE);
            holder.isMarketTxt.setText("￥"+courseBean.price);
        }

        if(isEdit){
            holder.isCheckedBox.setVisibility(View.VISIBLE);
            //复用的视图先解除旧监听，再按当前数据设置勾选状态
            holder.isCheckedBox.setOnCheckedChangeListener(null);
            // Without the detach above, this setChecked would fire the previous row's listener and
            // write its state into a different course.
            holder.isCheckedBox.setChecked(courseBean.isSelect);
            holder.isCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        data.get(position).isSelect=true;
                    }else{
                        data.get(position).isSelect=false;
                    }
                }
            });
        }else{
            holder.isCheckedBox.setVisibility(View.GONE);
        }

        // The position is also kept as the row's tag; the click listener below uses the captured
        // position directly.
        holder.itemView.setTag(position);
        //将创建的View注册点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setRefreshData(List<CourseBean> data) {
        // The incoming items are copied into the adapter's own list, so later changes to the
        // caller's list do not reach it.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setLoadData(List<CourseBean> data) {
        // Both loaders refresh the whole list rather than notifying item ranges.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<CourseBean> getData() {
        return data;
    }

    @Override
    public Course2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Course2Adapter.ViewHolder(mInflater.inflate(R.layout.adapter_course_2_item_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setEdit(boolean edit) {
        // Only the flag changes. Rows show or hide their checkbox when they are next bound, so the
        // caller must refresh the list for the change to appear.
        isEdit = edit;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView courseImg;//课程图片
        TextView nameTxt;//课程名称
        RatingBar ratingBar;//课程评价分
        TextView isFeeTxt;//是否免费
        TextView isStudyTxt;//在学人数
        TextView isMarketTxt;//默认价格
        CheckBox isCheckedBox;//是否编辑状态


        public ViewHolder(View itemView) {
            super(itemView);
            courseImg=itemView.findViewById(R.id.courseImg);
            nameTxt=itemView.findViewById(R.id.nameTxt);
            ratingBar=itemView.findViewById(R.id.ratingBar);
            isFeeTxt=itemView.findViewById(R.id.isFeeTxt);
            isStudyTxt=itemView.findViewById(R.id.isStudyTxt);
            isMarketTxt=itemView.findViewById(R.id.isMarketTxt);
            isCheckedBox=itemView.findViewById(R.id.isChecked);
        }
    }
}
