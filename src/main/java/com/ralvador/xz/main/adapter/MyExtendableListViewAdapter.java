/*
 * Adapter for a two-level expandable list. CategoryGBean entries are the groups, showing their
 * title, and their CategoryBean children are the rows. A child row shows its title in red when
 * flagSelected is set, a free label or a pay icon by isFree, and neither marker when the course
 * detail says it is bought. In edit mode each child also gets a checkbox that writes isSelect on
 * the bean. The checkbox is disabled when the local LocalCourse table already holds a row with the
 * same videoUrl. None of the setters refresh the list, so the caller must call
 * notifyDataSetChanged after them.
 */
package com.ralvador.xz.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.CategoryBean;
import com.ralvador.xz.main.bean.CategoryGBean;
import com.ralvador.xz.main.bean.CourseDetailBean;
import com.ralvador.xz.main.model.LocalCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开、收缩的二级列表的适配器
 */
public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * setData replaces this with the caller's list itself, not a copy. The isSelect and
     * flagSelected values written by the adapter are therefore visible through that list.
     */
    List<CategoryGBean> mData = new ArrayList<>();
    private Context mcontext;
    private boolean isEdit = false;
    /**
     * When this is null, edit mode skips the cached check and every checkbox keeps its previous
     * enabled state.
     */
    AbDBDaoImpl<LocalCourse> table;
    CourseDetailBean.DataBean mDetail;


    /**
     * 设置编辑状态
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * 设置本地课程表
     */
    public void setTable(AbDBDaoImpl<LocalCourse> table) {
        this.table = table;
    }

    public void setData(List<CategoryGBean> data) {
        mData = data;
    }

    public void setDetail(CourseDetailBean.DataBean mDetail) {
        this.mDetail = mDetail;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null, or a position out of range, is logged and counted as
        // having 0 children instead of failing.
        try{
            return mData.get(groupPosition).child.size();

        }catch(NullPointerException e) {
            Log.e("TRYCATCH", "error : ",e);
        }catch (Exception e) {
            Log.e("TRYCATCH", "error : ",e);
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return mData.get(i).title;
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns the child's title, not the CategoryBean itself.
        return mData.get(i).child.get(i1).title;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // With stable ids declared, these ids are just the positions, so they are only stable
        // while the data keeps its order.
        return true;
    }


    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder = null;
        if (convertView != null) {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.partent_item, viewGroup, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(groupViewHolder);
        }
        groupViewHolder.tvTitle.setText(mData.get(i).title);

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final ChildViewHolder childViewHolder;
        if (convertView != null) {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.child_item, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.expand_child);
            childViewHolder.isFreeTxt = (TextView) convertView.findViewById(R.id.isFreeTxt);
            childViewHolder.payImg = (ImageView) convertView.findViewById(R.id.payImg);
            childViewHolder.isCheckedBox = (CheckBox) convertView.findViewById(R.id.isChecked);
            convertView.setTag(childViewHolder);
        }

        final CategoryBean categoryBean = mData.get(groupPosition).child.get(childPosition);
        childViewHolder.tvTitle.setText(categoryBean.title);

        // initFlagSelected clears every highlight. The caller can then set flagSelected on one
        // child and refresh so that only that child is drawn in red.
        if (categoryBean.flagSelected) {
            childViewHolder.tvTitle.setTextColor(MyApplication.sContext.getResources().getColor(R.color.red));
        } else {
            childViewHolder.tvTitle.setTextColor(MyApplication.sContext.getResources().getColor(R.color.black));
        }

        // A value other than 0 or 1 leaves both markers as a reused row had them.
        if (categoryBean.isFree == 0) {
            childViewHolder.isFreeTxt.setVisibility(View.GONE);
            childViewHolder.payImg.setVisibility(View.VISIBLE);
        } else if (categoryBean.isFree == 1){ //免费
            childViewHolder.isFreeTxt.setVisibility(View.VISIBLE);
            childViewHolder.isFreeTxt.setText("免费");
            childViewHolder.payImg.setVisibility(View.GONE);
        }

        // A bought course hides both markers whatever isFree says. getIsBuy must not return null
        // when a detail is set.
        if (mDetail != null) { //购买了课程
            if (mDetail.getIsBuy().equals("1")) {
                childViewHolder.isFreeTxt.setVisibility(View.GONE);
                childViewHolder.payImg.setVisibility(View.GONE);
            }
        }

        if (isEdit) {
            // In edit mode the free label is blanked, so the label shows only the cached marker
            // below or nothing.
            childViewHolder.isFreeTxt.setText("");

            if (table != null) {
                boolean isCached = false; //是否已缓存
                // The whole table is opened and read on every bind of a child row, then matched by
                // video URL. Each stored getVideoUrl must be non-null for the equals call.
                table.startReadableDatabase();
                List<LocalCourse> list = table.queryList();
                if (list != null) {
                    for (LocalCourse localclass : list) {
                        if (localclass.getVideoUrl().equals(categoryBean.videoUrl)) {
                            isCached = true;
                        }
                    }
                }
                // The label stays visible but empty for courses that are not cached, keeping the
                // row's layout the same either way.
                childViewHolder.isFreeTxt.setVisibility(View.VISIBLE);
                // Cached children get a disabled checkbox labelled "已缓存", so they can't be
                // selected for download again; a reused row is enabled again otherwise.
                childViewHolder.isCheckedBox.setEnabled(!isCached); //已缓存的不能再选
                if (isCached) {
                    childViewHolder.isFreeTxt.setText("已缓存");
                }

                // The database is closed after each bind's query, so every bind opens it again.
                table.closeDatabase();
            }

            childViewHolder.isCheckedBox.setVisibility(View.VISIBLE);
            // Selection is written to the bean, so it can be collected from mData. The listener
            // captures this bind's positions; the reused row's old listener is dropped first.
            childViewHolder.isCheckedBox.setOnCheckedChangeListener(null);
            childViewHolder.isCheckedBox.setChecked(categoryBean.isSelect);
            childViewHolder.isCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) { //选中
                        mData.get(groupPosition).child.get(childPosition).isSelect = true;
                    } else {
                        mData.get(groupPosition).child.get(childPosition).isSelect = false;
                    }

                }
            });

        } else {  //非编辑状态
            // Outside edit mode the checkbox is hidden, but the isSelect values already on the
            // beans are kept.
            childViewHolder.isCheckedBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Clears flagSelected on every child. Unlike getChildrenCount, this assumes every group's
     * child list is non-null, and it does not refresh the list.
     */
    public void initFlagSelected() {
        //全部置为false
        for (int group = 0; group < mData.size(); group++) {
            for (int child = 0; child < mData.get(group).child.size(); child++) {
                mData.get(group).child.get(child).flagSelected = false;
            }
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child can be selected, so child click callbacks reach the list's listener.
        return true;
    }


    static class GroupViewHolder {
        TextView tvTitle;
    }

    static class ChildViewHolder {
        TextView tvTitle, isFreeTxt;
        ImageView payImg;
        CheckBox isCheckedBox;
    }


}
