/*
 * A form screen that collects an organisation's name, type, creation date, headcount and service
 * content, then posts them to the server. While the screen is created it requests a type list,
 * which fills two parallel choice lists: one backs the type picker and one backs the headcount
 * picker. Tapping the right toolbar text reads all five fields, checks them in order, and posts
 * them only if none is empty. When the server answers with code 0, the new record's id goes back
 * to the calling screen as a result and this screen closes.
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
import com.ralvador.xz.main.bean.AddMetchBean;
import com.ralvador.xz.main.bean.MetchListBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.utils.nameSelect.SelectNameDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class AddJiGoActivity extends BaseActivity {

    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate, so nothing may touch
     * them before that.
     */
    @ViewInject(R.id.companyNameTxt)
    EditText companyNameTxt;

    @ViewInject(R.id.jobTypeTxt)
    TextView jobTypeTxt;

    @ViewInject(R.id.createTimeTxt)
    TextView createTimeTxt;

    @ViewInject(R.id.numTxt)
    TextView numTxt;

    @ViewInject(R.id.workForTxt)
    EditText workForTxt;

    /**
     * Copies of the view texts, taken in onRightTxtClick each time save is tapped and then passed
     * on as arguments.
     */
    private String name = "";
    private String type = "";
    private String content = "";
    private String establishTime = "";
    private String num = "";

    /**
     * Parallel lists: entry i in each comes from the same DataBean of the type-list response.
     * nameList feeds the type picker and numList feeds the headcount picker.
     */
    List<String> nameList = new ArrayList<>();
    List<String> numList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_ji_go;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick handlers below; without it the fields stay
        // null and the pickers never open.
        ViewUtils.inject(this);
        initToolBar();
        initTypeList();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("添加机构信息");
        setRightTxt("保存");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initTypeList() {
        OkHttpUtils.post().url(HttpContants.GET_METCH_TYPE_LIST_URL)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                MetchListBean bean = gson.fromJson(s, MetchListBean.class);
                // Both lists are cleared before the code check, so a response with a non-zero code
                // leaves them empty rather than holding an older load.
                nameList.clear();
                numList.clear();
                // Code 0 is treated as success; with any other code, or with null or empty data,
                // both lists stay empty.
                if (bean.getCode() == 0) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        for (MetchListBean.DataBean typeBean : bean.getData()) {
                            nameList.add(typeBean.getName());
                            numList.add(typeBean.getNum());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();
        name = companyNameTxt.getText().toString();
        type = jobTypeTxt.getText().toString();
        establishTime = createTimeTxt.getText().toString();
        num = numTxt.getText().toString();
        content = workForTxt.getText().toString();
        // isChecked stops at the first empty field and shows a toast for it, so postData runs only
        // when all five texts are non-empty.
        if (isChecked(name, type, establishTime, num, content)) {
            postData(name, type, establishTime, num, content);
        }
    }

    /**
     * Sends the logged-in user's id together with the five field texts as form parameters.
     */
    private void postData(String name, String type, String establishTime, String num, String content) {
        OkHttpUtils.post().url(HttpContants.ADD_INFO_METCH_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("name", name)
                .addParams("type", type)
                .addParams("establishTime", establishTime)
                .addParams("num", num)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                AddMetchBean bean = gson.fromJson(s, AddMetchBean.class);
                // Only code 0 sets the result and closes the screen; any other code leaves the
                // form open with its entries.
                if (bean.getCode() == 0) {
                    Intent intent = new Intent();
                    // The caller reads the new record's id from the "id" extra of the RESULT_OK
                    // intent.
                    intent.putExtra("id", bean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Checks the fields in the order they appear and reports only the first gap. Example: name
     * filled, type empty → the "请选择机构类型" toast is shown, false is returned, and the time, num and
     * content checks are never reached.
     */
    private boolean isChecked(String company, String type, String time, String num, String content) {
        if (TextUtils.isEmpty(company)) {
            AbToastUtil.showToast(mContext, "请填写机构名称");
            return false;
        }
        if (TextUtils.isEmpty(type)) {
            AbToastUtil.showToast(mContext, "请选择机构类型");
            return false;
        }
        if (TextUtils.isEmpty(time)) {
            AbToastUtil.showToast(mContext, "请选择机构创建时间");
            return false;
        }
        if (TextUtils.isEmpty(num)) {
            AbToastUtil.showToast(mContext, "请选择机构人数");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            AbToastUtil.showToast(mContext, "请填写服务内容");
            return false;
        }
        return true;
    }

    @OnClick(value = {R.id.jobTypeTxt})
    public void onType(View view) {
        // If this is opened before the type-list response fills nameList, the dialog is built on
        // an empty list.
        final SelectNameDialog dialog = new SelectNameDialog(mContext, nameList);
        dialog.setCallback(new SelectNameDialog.ResultCallback() {
            @Override
            public void onItemClick(String text, int pos) {
                dialog.dismiss();
                // The chosen text becomes the type value that onRightTxtClick reads and posts.
                jobTypeTxt.setText(text);
            }
        });
        dialog.show();
    }

    @OnClick(value = {R.id.createTimeTxt})
    public void onCreateTime(View view) {
        // Hides the soft keyboard before the date picker is shown.
        CommonUtils.hideSoft(AddJiGoActivity.this);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date formatted by getDate is what the save step reads as establishTime.
                createTimeTxt.setText(getDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").build();
        pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
        pvTime.show();
    }

    @OnClick(value = {R.id.numTxt})
    public void onNum(View view) {
        // The headcount choices come from the num values of the same type-list response, so they
        // are filled and emptied together with nameList.
        final SelectNameDialog dialog = new SelectNameDialog(mContext, numList);
        dialog.setCallback(new SelectNameDialog.ResultCallback() {
            @Override
            public void onItemClick(String text, int pos) {
                dialog.dismiss();
                numTxt.setText(text);
            }
        });
        dialog.show();
    }
}
