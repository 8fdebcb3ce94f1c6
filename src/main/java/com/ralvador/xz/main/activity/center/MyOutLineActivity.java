/*
 * Manages downloaded courses. onCreate reads every LocalCourse row from a local database into
 * mDatas, hands it to a CourseOffineAdapter for the list, and opens finished downloads in a video
 * player. The right bar text toggles an edit mode that shows a bottom toolbar for select-all and
 * delete; delete removes selected rows from both the database and the adapter's list. Storage
 * permission is checked on open and requested at runtime on API 23 and later.
 */
package com.ralvador.xz.main.activity.center;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.CourseOffineAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.model.LocalCourse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存管理
 */
public class MyOutLineActivity extends BaseActivity {

    /**
     * Filled by findViewById in onCreate rather than by injection.
     */
    ListView courseView;
    /**
     * The item-click handler reads positions from this list, whereas select-all and delete go
     * through adapter.getData().
     */
    List<LocalCourse> mDatas;

    @ViewInject(R.id.tool_buttom)
    LinearLayout tool_buttom;

    private CourseOffineAdapter adapter;
    /**
     * Edit-mode flag, flipped by the right bar text and passed on to the adapter.
     */
    private boolean isEdit = false;

    /**
     * Request code compared in onRequestPermissionsResult to match the reply to this request.
     */
    public static final int REQUEST_EXTERNAL_PERMISSION_CODE = 0x29a;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static final String[] PERMISSIONS_EXTERNAL_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initToolBar runs before inject here; tool_buttom is not touched until the right text is
        // clicked.
        initToolBar();
        ViewUtils.inject(this);
        courseView = (ListView)findViewById(R.id.courseView);

        // The database read below does not wait for the user's answer to any permission request.
        checkExternalStoragePermission(this);
        FileDownloader.setup(MyApplication.sContext);

        // The helper gets the LocalCourse class, the app's databases directory, the file xz.db and
        // version 1; delData builds an identical helper, so both places must agree on path, name
        // and version.
        Class[] cs = { LocalCourse.class};
        AbSDDBHelper helper = new AbSDDBHelper(
                MyApplication.sContext, "/data/data/com.ralvador.xz/databases/" , "xz.db",
                null, 1, cs);

        AbDBDaoImpl	mCourseDao = new AbDBDaoImpl<LocalCourse>(helper,LocalCourse.class);
        mCourseDao.startReadableDatabase();

         // The database is closed straight after the query, while the dao itself is still handed
         // to the adapter below.
         mDatas = mCourseDao.queryList();
        mCourseDao.closeDatabase();

        // Covers queryList returning null so the adapter always receives a list.
        if (mDatas == null){
            mDatas  = new ArrayList<>();
        }
        adapter = new CourseOffineAdapter(this,mCourseDao);
        adapter.setRefreshData(mDatas);
        courseView.setAdapter(adapter);

        adapter.setClickInterface(new CourseOffineAdapter.OnBtnClickInterface() {
            @Override
            public void onItemClick(int position) {
                LocalCourse courseDetail = mDatas.get(position);
                // Only entries with status 1 and a non-empty local path are opened; a tap on any
                // other entry does nothing.
                if(courseDetail.getStatus() == 1 && !courseDetail.getLocalUrl().equals("")){
                    // The file is handed to whatever app handles ACTION_VIEW for a video MIME
                    // type.
                    Uri uri = Uri.fromFile(new File(courseDetail.getLocalUrl()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,"video/*");
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Below API 16 nothing is checked and true is returned. Otherwise the result is true only when
     * both read and write are granted. When either is missing, a request is started on API 23 and
     * later, and false is returned at once, before the user answers.
     */
    public boolean checkExternalStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 16) {
            return true;
        }

        int readPermission = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = readPermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 申请权限
                requestPermissions(
                        PERMISSIONS_EXTERNAL_STORAGE,
                        REQUEST_EXTERNAL_PERMISSION_CODE);
            }
        }
        return hasPermission;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result, read and write, must be granted; a denied one is not requested again.
        boolean hasPermission  = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Example: results {granted, denied} start true and end false; an empty array stays false.
        for (int result : grantResults) {
            hasPermission &= result == PackageManager.PERMISSION_GRANTED;
        }
        // On a matching code with everything granted, the check runs again, now finds both
        // permissions held, and returns true without asking.
        if(hasPermission && requestCode == REQUEST_EXTERNAL_PERMISSION_CODE){
            checkExternalStoragePermission(this);//再次调用此方法检查
        }

    }
    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("缓存管理");
        setRightTxt("编辑");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();
        // Each toggle updates the adapter, shows or hides the bottom toolbar and swaps the bar
        // text between edit and cancel.
        isEdit = !isEdit;
        adapter.setEdit(isEdit);
        if(isEdit){
            tool_buttom.setVisibility(View.VISIBLE);
            setRightTxt("取消");
        }else{
            tool_buttom.setVisibility(View.GONE);
            setRightTxt("编辑");
        }
    }
    @OnClick(R.id.selAllBtn)
    public void selall(View view){//全选
        // Marks every item in the adapter's list as selected, then redraws the list once.
        Iterator<LocalCourse> iter = adapter.getData().iterator();
        while(iter.hasNext()){
            LocalCourse courseDetail = iter.next();
            courseDetail.isSelect = true;
        }
        adapter.notifyDataSetChanged();
    }
    @OnClick(R.id.delBtn)
    public void seldelete(View view){//删除
        // The positive button only closes the dialog; deletion is bound to the neutral button.
        // getWindow is called after show, and the window is then moved to the bottom of the
        // screen.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确定删除？")
                .setPositiveButton("取消", null)
                .setNeutralButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delData();
                    }
                }).show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

    }
    /**
     * Opens a writable connection with the same helper settings as onCreate and deletes each
     * selected course by its videoUrl, so rows sharing that url go together. The list is redrawn
     * once at the end.
     */
    public void delData(){
        Class[] cs = { LocalCourse.class };
        AbSDDBHelper helper = new AbSDDBHelper(
                MyApplication.sContext, "/data/data/com.ralvador.xz/databases/", "xz.db",
                null, 1, cs);

        AbDBDaoImpl	mCourseDao = new AbDBDaoImpl<LocalCourse>(helper,LocalCourse.class);
        mCourseDao.startWritableDatabase(false);
        Iterator<LocalCourse> iter = adapter.getData().iterator();
        while(iter.hasNext()){
            LocalCourse courseDetail = iter.next();
            if(courseDetail.isSelect){
                mCourseDao.delete("videoUrl=?", new String[]{courseDetail.getVideoUrl()});
                // Iterator.remove lets the list shrink while it is being walked; removing through
                // the list itself would throw ConcurrentModificationException.
                iter.remove();
            }
        }
        mCourseDao.closeDatabase();

        adapter.notifyDataSetChanged();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_out_line;
    }
}
