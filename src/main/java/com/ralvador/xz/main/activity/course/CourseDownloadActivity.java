/*
 * Shows a course's chapters as an expandable list of selectable lessons and stores the chosen
 * lessons as LocalCourse rows in the app's xz.db SQLite file for offline viewing. The groups come
 * from the "category" extra. The adapter gets them, has its selection flags reset, is put in edit
 * mode and is handed the DAO. Select-all sets every lesson's isSelect flag. Save inserts each
 * selected lesson whose videoUrl is not stored yet, then closes the database and leaves the screen
 * if anything was selected. The right toolbar icon opens MyOutLineActivity.
 */
package com.ralvador.xz.main.activity.course;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.andbase.library.db.orm.table.AbTableCreater;
import com.andbase.library.util.AbToastUtil;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.MyOutLineActivity;
import com.ralvador.xz.main.adapter.MyExtendableListViewAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CategoryBean;
import com.ralvador.xz.main.bean.CategoryGBean;
import com.ralvador.xz.main.bean.CourseDetailBean;
import com.ralvador.xz.main.model.LocalCourse;

import java.util.List;

public class CourseDownloadActivity extends BaseActivity {

    private CourseDetailBean.DataBean mDetail;
    MyExtendableListViewAdapter myAdapter;
    private ExpandableListView expandableListView;
    private List<CategoryGBean> mData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar(R.color.white);
        setTitleTxt("选择下载");
        setLeftImgBg(R.drawable.btn_return);
        setRightImgBg(R.drawable.btn_nav_cache);
        Bundle bundle = getIntent().getExtras();
        mDetail = (CourseDetailBean.DataBean) bundle.getSerializable("itemClickGoods");
        mData = (List<CategoryGBean>) bundle.getSerializable("category");
        // Counts lessons across all groups for the header, e.g. groups of 3 and 4 lessons give
        // "7".
        int totalChapter = 0;
        for (int i = 0; i < mData.size(); i++) {
            totalChapter += mData.get(i).child.size();
        }
        expandableListView = (ExpandableListView) findViewById(R.id.expend_list);
        TextView chapterTV = (TextView) findViewById(R.id.chapter_num);
        chapterTV.setText("本课程共有" + String.valueOf(totalChapter) + "节");
        myAdapter = new MyExtendableListViewAdapter();

        if (mData != null) {
            myAdapter.setData(mData);
        }
        // Called after setData so the selection state is set up for the list just given;
        // setEdit(true) switches the adapter into its selectable mode.
        myAdapter.initFlagSelected();
        myAdapter.setEdit(true);
        expandableListView.setAdapter(myAdapter);
        // Opens the first chapter group when the screen appears.
        expandableListView.expandGroup(0);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the tap to ExpandableListView, which then expands or
                // collapses the group as usual.
                return false;
            }
        });

        // The LocalCourse table is created directly on the same xz.db file the helper below opens,
        // so it exists before the DAO writes to it; that connection is closed again right after.
        Class[] tableClasses = new Class[]{LocalCourse.class};
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.ralvador.xz/databases/xz.db", null);
        AbTableCreater tableCreater = new AbTableCreater();
        tableCreater.createTable(db, LocalCourse.class);
        db.close();


        // Opens the same directory and file name that were just prepared, at version 1, with
        // LocalCourse as its only table class.
        AbSDDBHelper helper = new AbSDDBHelper(MyApplication.sContext, "/data/data/com.ralvador.xz/databases/", "xz.db", null, 1, tableClasses);
        // Declared final so the save button's listener can use it; the adapter gets the same DAO.
        final AbDBDaoImpl table = new AbDBDaoImpl(helper, LocalCourse.class);
        myAdapter.setTable(table);

        Button selectAllBtn = (Button) findViewById(R.id.selall);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {//全选
            @Override
            public void onClick(View v) {
                // Works on the CategoryBean objects in mData, the list handed to the adapter, and
                // refreshes the adapter after each flag change.
                for (int i = 0; i < mData.size(); i++) {
                    for (int j = 0; j < mData.get(i).child.size(); j++) {
                        mData.get(i).child.get(j).isSelect = true;
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        Button saveBtn = (Button) findViewById(R.id.seldelete);
        saveBtn.setOnClickListener(new View.OnClickListener() {//保存所选课程到离线列表
            @Override
            public void onClick(View v) {
                boolean anySelected = false;
                // Opens a writable connection for the whole save pass; the closeDatabase call
                // after both loops ends it.
                table.startWritableDatabase(false);
                for (int i = 0; i < mData.size(); i++) {
                    for (int j = 0; j < mData.get(i).child.size(); j++) {
                        CategoryBean cb = mData.get(i).child.get(j);
                        if (cb.isSelect) {
                            anySelected = true;

                            LocalCourse localCourse = new LocalCourse();
                            localCourse.setTitle(cb.title);
                            localCourse.setVideoUrl(cb.videoUrl);
                            localCourse.setStatus(0);
                            localCourse.setCoverUrl(cb.videoCoverURL);

                            // Selected lessons are matched on videoUrl alone. A lesson saved on an
                            // earlier visit is skipped, and if two selected lessons share a URL,
                            // only the first one is inserted.
                            String[] whereValue = new String[]{cb.videoUrl};
                            if (!table.isExist("videoUrl=?", whereValue)) {
                                long saveStatus = table.insert(localCourse);
                                // Logs the row id returned by insert.
                                Log.d(String.valueOf(saveStatus), "SQL");
                            }
                        }
                    }
                }
                table.closeDatabase();//关闭
                // With nothing selected, the screen stays open and no message is shown; the
                // database has still been opened and closed.
                if (anySelected) {
                    AbToastUtil.showToast(MyApplication.sContext, "请到离线查看");
                    finish();
                }
            }
        });

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(CourseDownloadActivity.this, MyOutLineActivity.class));
    }

}
