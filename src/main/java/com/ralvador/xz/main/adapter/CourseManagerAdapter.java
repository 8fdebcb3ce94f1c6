/*
 * Binds each course of a paged list into a RecyclerView row whose look depends on the course's
 * status. refreshData replaces the rows and loadData appends a further page, both into a list the
 * adapter owns, and each call redraws every row. onBindViewHolder first uses the status string to
 * set visibility, selected state and the notice text. It then fills the fields every row shows:
 * cover, title, rating, price, date and the four counters. The ViewHolder finds each child view
 * once per inflated row, so binding only sets values.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvador.xz.R;
import com.ralvador.xz.main.bean.CourseManageBean;

import java.util.ArrayList;
import java.util.List;

public class CourseManagerAdapter extends RecyclerView.Adapter<CourseManagerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Backs getItemCount and binding; callers' lists are copied in element by element, so clearing
     * or reusing the list passed in afterwards leaves the rows unchanged.
     */
    private List<CourseManageBean.DataBean> data = new ArrayList<>();
    private Context context;

    public CourseManagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Returns the live backing list rather than a copy, so a caller that changes it has to call a
     * notify method itself before the RecyclerView shows the change.
     */
    public List<CourseManageBean.DataBean> getData(){return data;}
    /**
     * Clears and refills, as for a first page or a refresh; passing an empty list leaves no rows.
     */
    public void refreshData(List<CourseManageBean.DataBean> _data){
        data.clear();
        data.addAll(_data);
        notifyDataSetChanged();
    }
    /**
     * Appends after the current rows, so 20 rows plus a page of 10 gives 30; nothing is
     * deduplicated, so a course delivered twice shows twice.
     */
    public void loadData(List<CourseManageBean.DataBean> _data){
        data.addAll(_data);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the parent while leaving the attaching to the RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.adapter_course_manager_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseManageBean.DataBean dataBean = data.get(position);
        // Rows are recycled, so each status case sets visibility and selected state for the tag,
        // notice, rating layout and bottom layout explicitly; a status outside the four cases
        // skips all of this and only gets the shared fields set after the switch.
        switch (dataBean.getStatus()){
            // Draft: the rating and bottom layouts are hidden, and the not-published tag and the
            // course's own message are shown, both marked selected; in the other hidden states
            // only the tag is selected.
            case "draft":
                // 未发布
                holder.ratingBarLayout.setVisibility(View.GONE);
                holder.courseTagTxt.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.showMsgTxt.setVisibility(View.VISIBLE);
                holder.courseTagTxt.setSelected(true);
                holder.courseTagTxt.setText("课程未发布");
                holder.showMsgTxt.setSelected(true);
                // Concatenating with an empty string turns whatever getMessage returns into a
                // String for setText.
                holder.showMsgTxt.setText(""+dataBean.getMessage());


                Glide.with(context).load(dataBean.getCover()).into(holder.courseImg);
                holder.courseNameTxt.setText(dataBean.getTitle());
                // The same rating value feeds both the star bar and the number text beside it.
                holder.ratingBar.setRating(Float.valueOf(dataBean.getRating()));
                holder.courTxt.setText(dataBean.getRating());
                // The price gets the yuan sign in front, so a price of 99 shows as ￥99.
                holder.priceTxt.setText("￥"+dataBean.getPrice());
                // The market price view is hidden in every status.
                holder.marketPriceTxt.setVisibility(View.GONE);
                holder.dateTxt.setText(dataBean.getCreatedTimeStr());
                holder.collectTxt.setText(dataBean.getCollectNum());
                holder.pingLunTxt.setText(dataBean.getRatingNum());
                holder.joinTxt.setText(dataBean.getJoinNum());
                holder.shareTxt.setText(dataBean.getShareNum());
                break;
            // Under review: the tag is shown selected and the notice is shown unselected with a
            // fixed waiting message rather than text from the course.
            case "checking":
                // 审核
                holder.ratingBarLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.courseTagTxt.setVisibility(View.VISIBLE);
                holder.courseTagTxt.setSelected(true);
                holder.showMsgTxt.setVisibility(View.VISIBLE);
                holder.courseTagTxt.setText("课程审核中");
                holder.showMsgTxt.setSelected(false);
                holder.showMsgTxt.setText("课程即将审核完成，请耐心等待");

                Glide.with(context).load(dataBean.getCover()).into(holder.courseImg);
                holder.courseNameTxt.setText(dataBean.getTitle());
                holder.ratingBar.setRating(Float.valueOf(dataBean.getRating()));
                holder.courTxt.setText(dataBean.getRating());
                holder.priceTxt.setText("￥"+dataBean.getPrice());
                holder.marketPriceTxt.setVisibility(View.GONE);
                holder.dateTxt.setText(dataBean.getCreatedTimeStr());
                holder.collectTxt.setText(dataBean.getCollectNum());
                holder.pingLunTxt.setText(dataBean.getRatingNum());
                holder.joinTxt.setText(dataBean.getJoinNum());
                holder.shareTxt.setText(dataBean.getShareNum());
                break;
            // Closed: the same layout as under review, but the notice shows the course's close
            // message.
            case "closed":
                // 已关闭，
                holder.ratingBarLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.courseTagTxt.setVisibility(View.VISIBLE);
                holder.courseTagTxt.setSelected(true);
                holder.showMsgTxt.setVisibility(View.VISIBLE);
                holder.courseTagTxt.setText("课程已关闭");
                // 已关闭课程信息
                holder.showMsgTxt.setSelected(false);
                holder.showMsgTxt.setText(""+dataBean.getCloseMessage());

                Glide.with(context).load(dataBean.getCover()).into(holder.courseImg);
                holder.courseNameTxt.setText(dataBean.getTitle());
                holder.ratingBar.setRating(Float.valueOf(dataBean.getRating()));
                holder.courTxt.setText(dataBean.getRating());
                holder.priceTxt.setText("￥"+dataBean.getPrice());
                holder.marketPriceTxt.setVisibility(View.GONE);
                holder.dateTxt.setText(dataBean.getCreatedTimeStr());
                holder.collectTxt.setText(dataBean.getCollectNum());
                holder.pingLunTxt.setText(dataBean.getRatingNum());
                holder.joinTxt.setText(dataBean.getJoinNum());
                holder.shareTxt.setText(dataBean.getShareNum());
                break;
            // Published: the rating and bottom layouts with the counters are shown and the tag and
            // notice hidden, and both are deselected so a row recycled from another status drops
            // their selected look.
            case "published":
                holder.ratingBarLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.courseTagTxt.setVisibility(View.GONE);
                holder.showMsgTxt.setVisibility(View.GONE);
                holder.courseTagTxt.setSelected(false);
                holder.showMsgTxt.setSelected(false);

                Glide.with(context).load(dataBean.getCover()).into(holder.courseImg);
                holder.courseNameTxt.setText(dataBean.getTitle());
                holder.ratingBar.setRating(Float.valueOf(dataBean.getRating()));
                holder.courTxt.setText(dataBean.getRating());
                holder.priceTxt.setText("￥"+dataBean.getPrice());
                holder.marketPriceTxt.setVisibility(View.GONE);
                holder.dateTxt.setText(dataBean.getCreatedTimeStr());
                holder.collectTxt.setText(dataBean.getCollectNum());
                holder.pingLunTxt.setText(dataBean.getRatingNum());
                holder.joinTxt.setText(dataBean.getJoinNum());
                holder.shareTxt.setText(dataBean.getShareNum());
                break;
        }
        // These shared fields are set once more after the switch for every status, including one
        // that no case matched.
        Glide.with(context).load(dataBean.getCover()).into(holder.courseImg);
        holder.courseNameTxt.setText(dataBean.getTitle());
        holder.ratingBar.setRating(Float.valueOf(dataBean.getRating()));
        holder.courTxt.setText(dataBean.getRating());
        holder.priceTxt.setText("￥"+dataBean.getPrice());
        holder.marketPriceTxt.setVisibility(View.GONE);
        holder.dateTxt.setText(dataBean.getCreatedTimeStr());
        holder.collectTxt.setText(dataBean.getCollectNum());
        holder.pingLunTxt.setText(dataBean.getRatingNum());
        holder.joinTxt.setText(dataBean.getJoinNum());
        holder.shareTxt.setText(dataBean.getShareNum());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated so each bind only
     * writes values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView courseImg;
        private TextView courseNameTxt;
        private TextView courseTagTxt;
        private RatingBar ratingBar;
        private TextView courTxt;
        private TextView priceTxt;
        private TextView marketPriceTxt;
        private TextView dateTxt;
        private TextView showMsgTxt;
        private LinearLayout bottomLayout;
        private TextView collectTxt;
        private TextView pingLunTxt;
        private TextView joinTxt;
        private TextView shareTxt;
        private LinearLayout ratingBarLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            courseImg = itemView.findViewById(R.id.courseImg);
            courseNameTxt = itemView.findViewById(R.id.courseNameTxt);
            courseTagTxt = itemView.findViewById(R.id.courseTagTxt);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            courTxt = itemView.findViewById(R.id.courTxt);
            priceTxt = itemView.findViewById(R.id.priceTxt);
            marketPriceTxt = itemView.findViewById(R.id.marketPriceTxt);
            dateTxt = itemView.findViewById(R.id.dateTxt);
            showMsgTxt = itemView.findViewById(R.id.showMsgTxt);
            bottomLayout = itemView.findViewById(R.id.bottomLayout);
            collectTxt = itemView.findViewById(R.id.collectTxt);
            pingLunTxt = itemView.findViewById(R.id.pingLunTxt);
            joinTxt = itemView.findViewById(R.id.joinTxt);
            shareTxt = itemView.findViewById(R.id.shareTxt);
            ratingBarLayout = itemView.findViewById(R.id.ratingBarLayout);
        }
    }
}
