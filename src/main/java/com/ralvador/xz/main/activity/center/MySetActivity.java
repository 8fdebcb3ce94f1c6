/*
 * Settings screen. It shows the cache size and version, mirrors the Config flags isWifiView and
 * isWifiDownload into two switches and writes changes back, and routes taps to logout, account
 * safety, notifications, about and cache clearing. The account-safety and notification entries
 * open the login screen instead when no user is logged in. Clearing the cache wipes cached files
 * and then empties the LocalCourse and LocalHot tables.
 */
package com.ralvador.xz.main.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.suke.widget.SwitchButton;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.model.LocalCourse;
import com.ralvador.xz.main.model.LocalHot;
import com.ralvador.xz.main.utils.DataCleanManager;
import com.ralvador.xz.main.utils.RenewDialog;

public class MySetActivity extends BaseActivity {

    @ViewInject(R.id.meetingBtn)
    SwitchButton meetingBtn;
    @ViewInject(R.id.downloadBtn)
    SwitchButton downloadBtn;
    @ViewInject(R.id.clearTxt)
    TextView clearTxt;
    @ViewInject(R.id.currentVersionTxt)
    TextView currentVersionTxt;
    @ViewInject(R.id.QinXiTxt)
    TextView QinXiTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        initView();
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("设置");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initView(){
        // Both texts sit in one try, so if the cache size lookup throws, the version text is left
        // unset.
        try {
            clearTxt.setText(DataCleanManager.getTotalCacheSize(mContext));
            currentVersionTxt.setText("1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Config config = MyApplication.getInstance().getConfig();
        // The flags are ints: only 1 turns the switch on; 0 or any other value leaves it off.
        if (config.isWifiView == 1){
            meetingBtn.setChecked(true);
        }else {
            meetingBtn.setChecked(false);
        }

        if (config.isWifiDownload == 1){
            downloadBtn.setChecked(true);
        }else {
            downloadBtn.setChecked(false);
        }

        // The listeners are attached after the initial setChecked calls, so loading the saved
        // state does not write the config back.
        meetingBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Reads the current Config again and changes only isWifiView, so the other flag
                // keeps its stored value before setConfig.
                Config config = MyApplication.getInstance().getConfig();
                if (isChecked){
                    config.isWifiView = 1;
                }else {
                    config.isWifiView = 0;
                }
                MyApplication.getInstance().setConfig(config);
            }
        });

        downloadBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Same pattern as the first switch, touching only isWifiDownload.
                Config config = MyApplication.getInstance().getConfig();
                if (isChecked){
                    config.isWifiDownload = 1;
                }else {
                    config.isWifiDownload = 0;
                }
                MyApplication.getInstance().setConfig(config);
            }
        });


    }

    @OnClick(R.id.login)
    public void login(View view) {
        // With a user logged in, asks for confirmation, then clears the user and closes settings;
        // otherwise it only shows a not-logged-in toast.
        if (MyApplication.getInstance().getLoginUser() != null){
            RenewDialog dialog = new RenewDialog(mContext,"确定退出享作吗?","退出登录");
            dialog.setBackInterface(new RenewDialog.CallBackInterface() {
                @Override
                public void ok(RenewDialog dialog) {
                    dialog.dismiss();
                    MyApplication.getInstance().clearUser();
                    finish();
                }
            });
            dialog.show();
        }else {
            AbToastUtil.showToast(mContext,"您还未登录");
        }

    }

    @OnClick(R.id.safeLayout)
    public void onSafe(View v){
        if (MyApplication.getInstance().getLoginUser() != null){
            startActivity(new Intent(mContext,AccountSafeActivity.class));
        }else {
            startActivity(new Intent(mContext,LoginMainActivity.class));
        }
    }

    @OnClick(R.id.TongZhiLayout)
    public void onTongZhi(View v){
        if (MyApplication.getInstance().getLoginUser() != null){
            startActivity(new Intent(mContext,TongZhiActivity.class));
        }else {
            startActivity(new Intent(mContext,LoginMainActivity.class));
        }
    }

    @OnClick(R.id.aboutlayout)
    public void aboutUs(View v){
        startActivity(new Intent(mContext,AboutUsActivity.class));
    }

    @OnClick(R.id.clearMLayout)
    public void onClearMem(View v){
        final RenewDialog dialog = new RenewDialog(mContext,"确定要清除缓存吗?","清除缓存");
        dialog.setBackInterface(new RenewDialog.CallBackInterface() {
            @Override
            public void ok(RenewDialog dialog) {
                // All steps share one try. If clearing files or reading the size throws, the
                // tables are not emptied, but the dialog is still dismissed after the catch.
                try {
                    DataCleanManager.clearAllCache(mContext);

                    // The size is read again after clearing so the label shows what is left.
                    clearTxt.setText(DataCleanManager.getTotalCacheSize(mContext));

                    // Registers both LocalHot and LocalCourse with the helper, while the course
                    // screen passes only LocalCourse; the directory, file and version are the
                    // same.
                    Class[] cs = { LocalHot.class, LocalCourse.class };
                    AbSDDBHelper helper = new AbSDDBHelper(
                            MyApplication.sContext, "/data/data/com.ralvador.xz/databases/" , "xz.db",
                            null, 1, cs);

                    // Each dao opens, deletes all rows of its own table and closes before the next
                    // one opens.
                    AbDBDaoImpl mCourseDao = new AbDBDaoImpl<LocalCourse>(helper,LocalCourse.class);
                    mCourseDao.startReadableDatabase();
                    mCourseDao.deleteAll();
                    mCourseDao.closeDatabase();

                    AbDBDaoImpl mHotDao = new AbDBDaoImpl<LocalHot>(helper,LocalHot.class);
                    mHotDao.startReadableDatabase();
                    mHotDao.deleteAll();
                    mHotDao.closeDatabase();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_set;
    }
}
