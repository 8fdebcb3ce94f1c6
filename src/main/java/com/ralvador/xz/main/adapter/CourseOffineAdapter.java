/*
 * Shows locally stored courses in a ListView and drives each course's video download from the row
 * that displays it. A row for a course not marked done resets its progress and, unless the
 * wifi-only setting blocks it, calls downloadFile, which builds a FileDownloader task for the
 * course video under the first mounted storage path. If a task with the same id is already known,
 * only its listener moves to the new row; otherwise the task starts. The listener writes progress
 * into the row only while that row still shows the same course, and on completion stores the
 * course as done with its local path. Edit mode adds a checkbox per row that writes the course's
 * isSelect flag.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.NetUtils;
import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.util.AbToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.model.LocalCourse;
import com.ralvador.xz.main.utils.GlideUtils;
import com.ralvador.xz.main.utils.StorageBean;
import com.ralvador.xz.main.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for locally stored courses. It also starts a course download when a row is
 * shown for a course that has not finished downloading, unless that download is still running.
 */
public class CourseOffineAdapter extends BaseAdapter {

    private List<LocalCourse> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * When true, every row shows a checkbox bound to its course's isSelect flag.
     */
    private boolean isEdit = false;

    /**
     * Used only when a download completes, and only the second constructor sets it, so an adapter
     * whose rows download needs that constructor.
     */
    AbDBDaoImpl<LocalCourse> table;

    public CourseOffineAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public CourseOffineAdapter(Context context, AbDBDaoImpl<LocalCourse> table) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.table = table;
    }

    /**
     * Replaces all courses; the passed list is copied element by element.
     */
    public void setRefreshData(List<LocalCourse> downloads) {
        data.clear();
        data.addAll(downloads);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current courses with no check for duplicates.
     */
    public void setLoadData(List<LocalCourse> downloads) {
        data.addAll(downloads);
        notifyDataSetChanged();
    }

    public List<LocalCourse> getData(){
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
        // The id is the row position, so it changes whenever the list is refilled.
        return position;
    }
    class ViewHolder {
        ImageView likeImg;
        TextView nameTxt;
        ProgressBar progressBar;
        TextView studyProgressTxt;
        CheckBox isCheckedBox;
        LocalCourse course; // the course the row shows now: a download reports only to its own row
        public ViewHolder(View view) {
            likeImg = view.findViewById(R.id.likeImg);
            nameTxt = view.findViewById(R.id.nameTxt);
            progressBar = view.findViewById(R.id.progressBar);
            studyProgressTxt = view.findViewById(R.id.studyProgressTxt);
            isCheckedBox = view.findViewById(R.id.isChecked);
            // Storing the holder as the view's tag lets a recycled convertView reuse it without
            // looking the views up again.
            view.setTag(this);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_courseoffine_item_layout, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final LocalCourse localCourse = data.get(position);
        // Set before downloadFile, so both the new listener and any older listener still tied to
        // this recycled row compare against the course shown now.
        viewHolder.course = localCourse;
        viewHolder.nameTxt.setText(localCourse.getTitle());
        if (localCourse.getStatus() != 1) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.studyProgressTxt.setVisibility(View.VISIBLE);
            // A recycled row may still show another course's progress, so it is cleared before the
            // next download reports.
            viewHolder.progressBar.setProgress(0);
            viewHolder.studyProgressTxt.setText("");
            // status==1 表示已下载完成，否则开始下载
            if (MyApplication.getInstance().getConfig().isWifiDownload==1 && !NetUtils.isWifiConnected(MyApplication.sContext)) {
                AbToastUtil.showToast(mContext, "WIFI才可下载");
            } else {
                downloadFile(localCourse, viewHolder);
            }
        } else {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.studyProgressTxt.setVisibility(View.INVISIBLE);
        }
        // The cover is loaded only for a non-empty URL; otherwise the image view is left as it is.
        if (localCourse.getCoverUrl() != null && !localCourse.getCoverUrl().equals("")) {
            GlideUtils.load(MyApplication.sContext, localCourse.getCoverUrl(), viewHolder.likeImg);
        }
        if (isEdit) {
            viewHolder.isCheckedBox.setVisibility(View.VISIBLE);
            // Removing the old listener first keeps setChecked on a recycled box from firing the
            // previous row's listener and changing another course's flag.
            viewHolder.isCheckedBox.setOnCheckedChangeListener(null);
            viewHolder.isCheckedBox.setChecked(localCourse.isSelect);
            viewHolder.isCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The position captured at bind picks the course; rebinding after a list
                        // change captures the new position.
                        data.get(position).isSelect = true;
                    } else {
                        data.get(position).isSelect = false;
                    }
                }
            });
        } else {
            viewHolder.isCheckedBox.setVisibility(View.GONE);
        }
        // A fresh click listener on each bind keeps the reported position in step with what the
        // recycled view shows.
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
    private OnBtnClickInterface clickInterface;

    public void setClickInterface(OnBtnClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /**
     * Takes effect on the next getView, so callers call notifyDataSetChanged after changing it.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    public interface OnBtnClickInterface {
        void onItemClick(int position);
    }

    private void downloadFile(final LocalCourse localCourse, final ViewHolder viewHolder) {
        //获取扩展路径
        String target = "";
        List<StorageBean> list = StorageUtils.getStorageData(MyApplication.sContext);
        for (StorageBean bean : list) {
            if (bean.getMounted().equalsIgnoreCase("mounted")) {
                target = bean.getPath();
                break;
            }
        }
        // An empty target means no storage entry was mounted, so no download is started.
        if (target.equals("")) {
            AbToastUtil.showToast(MyApplication.sContext, "没有获取到手机存储权限，请设置相应权限");
            return;
        }
        final String url = localCourse.getVideoUrl();
        // The file name is the text after the last slash: videos/c1/lesson1.mp4 gives lesson1.mp4
        // and the path target/video/lesson1.mp4; a URL with no slash is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        final String path = target + "/video/" + fileName;
        // Force re-download makes the library fetch the file again even when one already exists at
        // that path.
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (viewHolder.course != localCourse) {
                            return;
                        }
                        // Percentage from the byte counts: 2,500,000 of 10,000,000 gives 0.25,
                        // times 100, cast to 25.
                        viewHolder.progressBar.setProgress((int) (soFarBytes / (double) totalBytes * 100));
                        viewHolder.studyProgressTxt.setText("已下载" + (int)(soFarBytes / (double) totalBytes * 100) + "%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // 更新本地库中课程
                        table.startWritableDatabase(false);
                        localCourse.setStatus(1);
                        localCourse.setLocalUrl(path);
                        table.update(localCourse);
                        table.closeDatabase();
                        if (viewHolder.course == localCourse) {
                            viewHolder.studyProgressTxt.setText("已下载" + 100 + "%");
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        AbToastUtil.showToast(MyApplication.sContext, "暂停");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        AbToastUtil.showToast(MyApplication.sContext, "下载出错" + e);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        AbToastUtil.showToast(MyApplication.sContext, "已存在相同下载，等会进入查看");
                    }
                });
        // A course still downloading keeps its task, which reports to this row from now on.
        if (FileDownloader.getImpl().replaceListener(task.getId(), task.getListener()) == 0) {
            task.start();
        }
    }
}
