/*
 * Shows courses in a RecyclerView from the list passed to the constructor, which it uses directly.
 * onCreateViewHolder makes the adapter each row's click handler, and onBindViewHolder stores the
 * row position in the item view's tag. onClick reads that tag back and passes it to the listener
 * registered with setOnItemClickListener. clearData and addData change the list and report the
 * exact removed or inserted range, so only those rows are redrawn.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.List;

/**
 * 类描述: 课程列表 
 *
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder>
        implements View.OnClickListener {
    private List<CourseBean> mDatas;
    private Context mContext;

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;

    public CourseListAdapter(List<CourseBean> datas, Context context) {
        // The list is stored as given, so callers share it with the adapter and see every change
        // made through clearData and addData.
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder
        mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.template_list_course, parent,false);
        // Every row view gets the adapter itself as its click handler.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The rating area and learner count are made visible on every bind, so a recycled row
        // always shows them.
        holder.ratingLayout.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.VISIBLE);
        CourseBean bean = getData(position);
        //绑定数据

        GlideUtils.load(MyApplication.sContext,bean.getImgUrl(),holder.ivView);   //课程图片
        holder.textTitle.setText(bean.title);  //课程标题
        holder.ratingBar.setRating(bean.rating);  //课程评价
        // Concatenating with an empty string turns the numeric rating into its text form.
        holder.ratingCoreTxt.setText(""+bean.rating);
        holder.time.setText(bean.studentNum+"人在学习");    //学习人数
        // Free is checked before bought, so a free course shows 免费 even if isBuy is 1. Other
        // courses hide the label and show the current price, such as ￥99, next to the
        // struck-through maxCoursePrice text.
        if (bean.isFree==1){
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText("免费");
            holder.textPrice.setVisibility(View.GONE);
            holder.market_price.setVisibility(View.GONE);
            
        }else if (bean.isBuy==1){
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText("已购买");
            holder.textPrice.setVisibility(View.GONE);
            holder.market_price.setVisibility(View.GONE);
            
        }else {
            holder.content.setVisibility(View.GONE);
            holder.textPrice.setVisibility(View.VISIBLE);
            holder.market_price.setVisibility(View.VISIBLE);
            holder.textPrice.setText("￥"+bean.price);  //费用
            holder.market_price.setText(bean.maxCoursePrice);
            holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //添加删除线
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    private CourseBean getData(int position) {
        return mDatas.get(position);
    }

    public List<CourseBean> getDatas() {
        return mDatas;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // The size is read before clearing so the removal notice covers every former item; for
        // example, 10 items give notifyItemRangeRemoved(0, 10).
        int size = mDatas.size();
        mDatas.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * 添加数据
     */
    public void addData(List<CourseBean> list) {
        addData(0,list);
    }

    /**
     * 添加子项并刷新
     */
    public void addData(int position,List<CourseBean> list) {
        // A null or empty list is ignored. New items always go to the end and are notified as
        // inserted there, whatever position is. For example, 10 items plus 5 give
        // notifyItemRangeInserted(10, 5).
        if (list!=null && list.size()>0){
            mDatas.addAll(list);
            notifyItemRangeInserted(mDatas.size()-list.size(),list.size());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 列表项的视图持有者
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivView;
        TextView textTitle;
        TextView textPrice;
        Button mButton;
        TextView time;
        RatingBar ratingBar;//课程评价分
        TextView ratingCoreTxt;//数字评分
        LinearLayout ratingLayout;//评分布局
        TextView content;  //是否购买【“已购买” 、空】
        TextView market_price;       //市场定价
        public ViewHolder(View view) {
            super(view);
            ratingLayout=(LinearLayout) view.findViewById(R.id.ratingLayout);
            ivView = (ImageView) view.findViewById(R.id.iv_view);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textPrice = (TextView) view.findViewById(R.id.text_price);
            mButton = (Button) view.findViewById(R.id.btn_add);
            time = (TextView) view.findViewById(R.id.time);
            ratingBar=view.findViewById(R.id.ratingBar);
            ratingCoreTxt=view.findViewById(R.id.ratingCoreTxt);
            content=view.findViewById(R.id.content);
            market_price=view.findViewById(R.id.market_price);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public void onClick(View v) {
        // The tag is cast to int, so it must hold the Integer position set in onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,( int) v.getTag());
        }
    }

}
