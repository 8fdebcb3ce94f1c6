/*
 * Shows the user's courses in progress, each row with a cover, title, lesson count, and a progress
 * bar plus percent text derived from the bean's fractional progress. Data is held in an internal
 * list filled by refreshData or loadData. Row clicks are forwarded by position to an optional
 * OnBtnClickInterface set through setClickInterface.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.CourseStudyBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.ViewHolder> {

    private List<CourseStudyBean> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public StudyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        CourseStudyBean courseStudyBean = data.get(position);
        holder.nameTxt.setText(courseStudyBean.title);
        holder.studyNumTxt.setText("共有"+courseStudyBean.chapterNum+"节课时");
        // progress is treated as a fraction: 0.35 becomes 35 on the bar, and the cast truncates,
        // so 0.999 shows as 99.
        holder.progressBar.setProgress((int)(courseStudyBean.progress*100));
        // The image is loaded only for a non-empty cover; otherwise the image view is left as it
        // is.
        if (courseStudyBean.cover !=null && !courseStudyBean.cover.equals("")){
            GlideUtils.load(MyApplication.sContext, courseStudyBean.cover, holder.studyImg);
        }

        // Uses the same truncated percentage as the bar, so the text and the bar agree.
        holder.studyProgressTxt.setText("已学习"+(int)(courseStudyBean.progress*100)+"%");

        // The listener captures the position at bind time and does nothing until a click interface
        // has been set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface!=null){
                    clickInterface.onItemClick(position);
                }

            }
        });

    }

    public List<CourseStudyBean> getData() {
        return data;
    }

    /**
     * Full replace: clear, add, then redraw all rows.
     */
    public void refreshData(List<CourseStudyBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();

    }

    /**
     * Appends a page after the current items and redraws all rows.
     */
    public void loadData(List<CourseStudyBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_study_item_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView studyImg;
        TextView nameTxt;
        TextView studyNumTxt;
        TextView studyProgressTxt;
        ProgressBar progressBar;

        public ViewHolder(final View itemView) {
            super(itemView);
            nameTxt  = (TextView) itemView.findViewById(R.id.nameTxt);
            studyNumTxt = (TextView) itemView.findViewById(R.id.studyNumTxt);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            studyProgressTxt = (TextView) itemView.findViewById(R.id.studyProgressTxt);
            studyImg = (ImageView) itemView.findViewById(R.id.studyImg);

        }
    }


    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnBtnClickInterface clickInterface;

    public void setClickInterface(OnBtnClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface OnBtnClickInterface{
        void onItemClick(int position);

    }


}
