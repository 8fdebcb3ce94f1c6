/*
 * A form screen that collects one work-experience entry (company, job title, join date, leave date
 * and work content) and posts it to the server. The two dates are set through day-precision
 * pickers that write into read-only text views. Tapping the right toolbar text reads the five
 * fields, checks them in order, and posts them only if all are filled. When the server answers
 * with code 0, its message is shown as a toast, the new entry's id goes back to the caller as a
 * result, and the screen closes.
 */
package com.ralvador.xz.main.activity.auth;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.AddWorkBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

public class AddWorkActivity extends BaseActivity {

    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.companyNameTxt)
    EditText companyNameTxt;

    @ViewInject(R.id.jobNameTxt)
    EditText jobNameTxt;

    @ViewInject(R.id.jobInTxt)
    TextView jobInTxt;

    @ViewInject(R.id.jobOffTxt)
    TextView jobOffTxt;

    @ViewInject(R.id.workForTxt)
    EditText workForTxt;

    /**
     * Copies of the view texts, taken again each time save is tapped.
     */
    private String company = "";
    private String job = "";
    private String joinDate = "";
    private String leftDate = "";
    private String content = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_work;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the view fields and the @OnClick date handlers; it has to run before any tap can
        // reach them.
        ViewUtils.inject(this);
        initToolBar();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("添加工作经历");
        setRightTxt("保存");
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
        company = companyNameTxt.getText().toString();
        job = jobNameTxt.getText().toString();
        content = workForTxt.getText().toString();
        joinDate = jobInTxt.getText().toString();
        leftDate = jobOffTxt.getText().toString();
        // isChecked shows a toast for the first empty field and stops, so addWork is called only
        // when all five texts are non-empty.
        if (isChecked(company, job, joinDate, leftDate, content)) {
            addWork(company, job, joinDate, leftDate, content);
        }
    }

    /**
     * Posts the logged-in user's id together with the five texts as form parameters.
     */
    private void addWork(String company, String job, String joinDate, String leftDate, String content) {
        OkHttpUtils.post().url(HttpContants.ADD_WORK_EXPERIENCE)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("company", company)
                .addParams("job", job)
                .addParams("joinDate", joinDate)
                .addParams("leftDate", leftDate)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                AddWorkBean bean = gson.fromJson(s, AddWorkBean.class);
                // Only code 0 leads to the toast, the result and finish; any other code leaves the
                // form open and shows nothing.
                if (bean.getCode() == 0) {
                    AbToastUtil.showToast(mContext, bean.getMsg());
                    Intent intent = new Intent();
                    // The caller reads the new entry's id from the "id" extra of the RESULT_OK
                    // intent.
                    intent.putExtra("id", bean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Checks the fields in form order and reports only the first gap. Example: company and job
     * filled, join date empty → the "请选择入职时间" toast is shown and false is returned, without
     * checking the leave date or content.
     */
    private boolean isChecked(String company, String job, String join, String left, String content) {
        if (TextUtils.isEmpty(company)) {
            AbToastUtil.showToast(mContext, "请填写公司名称");
            return false;
        }
        if (TextUtils.isEmpty(job)) {
            AbToastUtil.showToast(mContext, "请填写职称");
            return false;
        }
        if (TextUtils.isEmpty(join)) {
            AbToastUtil.showToast(mContext, "请选择入职时间");
            return false;
        }
        if (TextUtils.isEmpty(left)) {
            AbToastUtil.showToast(mContext, "请选择离职时间");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            AbToastUtil.showToast(mContext, "请填写工作内容");
            return false;
        }
        return true;
    }

    @OnClick(value = {R.id.jobInTxt})
    public void onJobIn(View view) {
        // Hides the soft keyboard, which an edit field may have opened, before the picker appears.
        CommonUtils.hideSoft(AddWorkActivity.this);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date formatted by getDate is what the save step reads as joinDate.
                jobInTxt.setText(getDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").build();
        pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
        pvTime.show();
    }

    @OnClick(value = {R.id.jobOffTxt})
    public void onJobLeft(View view) {
        // Uses the same picker setup as onJobIn, but the result goes to jobOffTxt and is read as
        // leftDate.
        CommonUtils.hideSoft(AddWorkActivity.this);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                jobOffTxt.setText(getDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").build();
        pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
        pvTime.show();
    }
}
