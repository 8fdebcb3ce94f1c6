/*
 * Runs a four-step teacher application form inside one activity, showing one step's layout at a
 * time: agreement checkbox, identity details, work details with proof images, then the teacher
 * profile. Each picture is picked and cropped through AvatarStudio, shown at once from its local
 * uri with Glide, and uploaded right away by uploadFile, whose callback stores the server's
 * returned string in the matching field. Each step button copies its text inputs into fields and
 * checks them with one of three isChecked overloads, which stop at the first empty value with a
 * toast. The last step posts every collected field in one request and, on code 0, opens
 * ShenHeActivity and closes this screen.
 */
package com.ralvador.xz.main.activity.auth;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.AuthTeacherBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.CircleImageView;
import com.wyp.avatarstudio.AvatarStudio;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

//讲师申请
public class TeacherStep1Activity extends BaseActivity {
    /**
     * Shown first with the web page and agreement checkbox; onStep1 hides it and reveals
     * step2_layout.
     */
    @ViewInject(R.id.step1Layout)
    LinearLayout step1Layout;
    @ViewInject(R.id.step1Txt)
    TextView step1Txt;
    @ViewInject(R.id.step1Btn)
    Button step1Btn;
    @ViewInject(R.id.step2Txt)
    TextView step2Txt;
    @ViewInject(R.id.step2Btn)
    Button step2Btn;
    @ViewInject(R.id.step2_layout)
    LinearLayout step2_layout;
    @ViewInject(R.id.nameTxt)
    EditText nameTxt;
    @ViewInject(R.id.idCardEdit)
    EditText idCardEdit;
    @ViewInject(R.id.idCardZheImg)
    ImageView idCardZheImg;
    @ViewInject(R.id.idCardFanImg)
    ImageView idCardFanImg;
    /**
     * Each image field is emptied when a picture is picked, and holds the server's data once its
     * upload returns code 0. Empty means no picture has been uploaded yet, so the step checks stop.
     */
    private String truename = "";
    /**
     * Checked only for being non-empty in the step-2 check; no format rule is applied here.
     */
    private String idcard = "";
    private String cardFront = "";
    private String cardBack = "";

    @ViewInject(R.id.checkBox)
    CheckBox checkBox;

    @ViewInject(R.id.courseAddressEdit)
    EditText courseAddressEdit;
    @ViewInject(R.id.companyNameTxt)
    EditText companyNameTxt;
    @ViewInject(R.id.jobNameTxt)
    EditText jobNameTxt;
    @ViewInject(R.id.jobInTxt)
    TextView jobInTxt;
    @ViewInject(R.id.jobOffTxt)
    TextView jobOffTxt;
    @ViewInject(R.id.zhuYeImg)
    ImageView zhuYeImg;
    @ViewInject(R.id.xueLiImg)
    ImageView xueLiImg;
    @ViewInject(R.id.jsZhShuImg)
    ImageView jsZhShuImg;
    @ViewInject(R.id.workForTxt)
    EditText workForTxt;

    @ViewInject(R.id.step3_layout)
    LinearLayout step3_layout;
    @ViewInject(R.id.step3Txt)
    TextView step3Txt;
    @ViewInject(R.id.step3Btn)
    Button step3Btn;
    /**
     * Read in onStep3 but left out of the step-3 check, so it can be posted as an empty string.
     */
    private String courseUrl = "";
    private String company = "";
    private String job = "";
    /**
     * Copied from the text of jobInTxt and jobOffTxt, which only the date pickers fill, so they
     * stay empty until a date is chosen.
     */
    private String joinDate = "";
    private String leftDate = "";
    private String content = "";
    private String teacherDiploma = "";
    private String educationDiploma = "";
    private String majorDiploma = "";

    @ViewInject(R.id.step4_layout)
    LinearLayout step4_layout;
    @ViewInject(R.id.step4Txt)
    TextView step4Txt;
    @ViewInject(R.id.step4Btn)
    Button step4Btn;

    @ViewInject(R.id.teacherNameTxt)
    EditText teacherNameTxt;
    @ViewInject(R.id.janJieTxt)
    EditText janJieTxt;
    @ViewInject(R.id.headImg)
    CircleImageView headImg;
    /**
     * Set only by a code-0 upload of type "teacherAvatar"; the step-4 check stops while it is
     * empty.
     */
    private String teacherAvatar = "";
    private String teacherName = "";
    private String teacherDesc = "";
    @ViewInject(R.id.webview)
    WebView mWeb;

    @Override
    protected int getContentViewId() {
        // One layout holds all four step layouts; the step methods switch which one is visible.
        return R.layout.activity_teacher_step1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the @ViewInject fields are null until injection and
        // the @OnClick handlers are bound here too.
        ViewUtils.inject(this);
        initToolBar();
        initView();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("讲师认证");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Closing drops everything entered so far; nothing is saved between visits.
        finish();
    }

    private void initView() {
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loads the page at H5_AUTHTEACHER_URL into the step-one web view, with scrollbars drawn
        // over the content.
        mWeb.loadUrl(HttpContants.H5_AUTHTEACHER_URL);

        // step1Btn starts disabled, so step 2 cannot be reached until the checkbox is ticked; the
        // listener below keeps its enabled and selected state in step with the box.
        step1Btn.setEnabled(false);
        // The later step buttons are selected from the start, while the step title texts are
        // selected one by one as each step opens, starting with step1Txt here.
        step2Btn.setSelected(true);
        step3Btn.setSelected(true);
        step4Btn.setSelected(true);
        step1Txt.setSelected(true);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    step1Btn.setSelected(true);
                    step1Btn.setEnabled(true);
                } else {
                    step1Btn.setSelected(false);
                    step1Btn.setEnabled(false);
                }
            }
        });

    }

    @OnClick(R.id.step1Btn)
    public void onStep1(View view) {
        // No check is needed here: the button can only be pressed once the checkbox has enabled
        // it.
        step1Layout.setVisibility(View.GONE);
        step2Txt.setSelected(true);
        step2_layout.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.step2Btn)
    public void onStep2(View view) {
        // Text fields are re-read on every press, so edits made since an earlier failed press are
        // used; the two card fields are not read here, they come only from uploads.
        truename = nameTxt.getText().toString();
        idcard = idCardEdit.getText().toString();
        // Checks run in order name, ID number, front photo, back photo, and the first empty one
        // wins; for example, with both texts filled but the back-photo upload not yet answered,
        // cardBack is "" and the back-photo toast shows.
        if (!isChecked(truename, idcard, cardFront, cardBack)) {
            return;
        }
        step2_layout.setVisibility(View.GONE);
        step3Txt.setSelected(true);
        step3_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Step-2 overload; the parameters shadow the fields of the same names, so it checks exactly
     * the values passed in.
     */
    private boolean isChecked(String truename, String idcard, String cardFront, String cardBack) {
        if (TextUtils.isEmpty(truename)) {
            AbToastUtil.showToast(mContext, "请输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(idcard)) {
            AbToastUtil.showToast(mContext, "请输入身份证号码");
            return false;
        }
        if (TextUtils.isEmpty(cardFront)) {
            AbToastUtil.showToast(mContext, "请选择身份证正面照");
            return false;
        }
        if (TextUtils.isEmpty(cardBack)) {
            AbToastUtil.showToast(mContext, "请选择身份证反面照");
            return false;
        }

        return true;
    }


    @OnClick(R.id.step3Btn)
    public void onStep3(View view) {
        // All six text inputs are read before checking, so even a failed press updates the fields
        // that postData later sends.
        courseUrl = courseAddressEdit.getText().toString();
        company = companyNameTxt.getText().toString();
        job = jobNameTxt.getText().toString();
        content = workForTxt.getText().toString();
        joinDate = jobInTxt.getText().toString();
        leftDate = jobOffTxt.getText().toString();
        // Eight-argument overload for step 3; courseUrl is collected above but not passed, so it
        // is optional.
        if (!isChecked(company, job, joinDate, leftDate, content, teacherDiploma, educationDiploma,
                majorDiploma)) {
            return;
        }
        step3_layout.setVisibility(View.GONE);
        step4Txt.setSelected(true);
        step4_layout.setVisibility(View.VISIBLE);
    }

    private boolean isChecked(String company, String job, String joinDate, String leftDate, String content, String teacherDiploma, String educationDiploma, String majorDiploma) {
        if (TextUtils.isEmpty(company)) {
            AbToastUtil.showToast(mContext, "请填写公司名称");
            return false;
        }
        if (TextUtils.isEmpty(job)) {
            AbToastUtil.showToast(mContext, "请填写职称");
            return false;
        }
        if (TextUtils.isEmpty(joinDate)) {
            AbToastUtil.showToast(mContext, "请选择入职时间");
            return false;
        }
        if (TextUtils.isEmpty(leftDate)) {
            AbToastUtil.showToast(mContext, "请选择离职时间");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            AbToastUtil.showToast(mContext, "请填写工作内容");
            return false;
        }
        // All three proof images must have been uploaded; one shared toast covers whichever of
        // them is missing.
        if (TextUtils.isEmpty(teacherDiploma) || TextUtils.isEmpty(educationDiploma) || TextUtils.isEmpty(majorDiploma)) {
            AbToastUtil.showToast(mContext, "证明越多通过审核越快");
            return false;
        }
        return true;

    }


    @OnClick(R.id.step4Btn)
    public void onStep4(View view) {
        teacherName = teacherNameTxt.getText().toString();
        teacherDesc = janJieTxt.getText().toString();
        // Three-argument overload for step 4, checking avatar, name and description in that order.
        if (!isChecked(teacherAvatar, teacherName, teacherDesc)) {
            return;
        }
        // The request is sent only after all step-4 values are present; earlier steps' values were
        // checked when their buttons were pressed.
        postData();
    }

    private void postData() {
        // Sends every field at once, with userId from MyApplication; text fields hold what was
        // read at the last press of their step button, and image fields hold the latest code-0
        // upload results.
        OkHttpUtils.post()
                .url(HttpContants.AUTH_TEACHER_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("truename", truename)
                .addParams("idcard", idcard)
                .addParams("cardFront", cardFront)
                .addParams("cardBack", cardBack)

                .addParams("company", company)
                .addParams("job", job)
                .addParams("joinDate", joinDate)
                .addParams("leftDate", leftDate)
                .addParams("content", content)
                .addParams("teacherDiploma", teacherDiploma)
                .addParams("educationDiploma", educationDiploma)
                .addParams("majorDiploma", majorDiploma)
                .addParams("courseUrl", courseUrl)

                .addParams("teacherAvatar", teacherAvatar)
                .addParams("teacherName", teacherName)
                .addParams("teacherDesc", teacherDesc)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a toast is shown; the form stays on step 4, so
                        // the user can press the button again.
                        AbToastUtil.showToast(mContext, "提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AuthTeacherBean bean = gson.fromJson(response, AuthTeacherBean.class);
                        // Any other code leaves the screen as it is, with no message shown.
                        if (bean.getCode() == 0) {
                            AbToastUtil.showToast(mContext, bean.getMsg());
                            // The review screen is started before finish, so pressing back there
                            // does not return to this form.
                            startActivity(new Intent(mContext, ShenHeActivity.class));
                            finish();
                        }
                    }
                });
    }

    /**
     * Step 4 checks, avatar first. The avatar passes once its upload has answered with its URL.
     */
    private boolean isChecked(String teacherAvatar, String teacherName, String teacherDesc) {
        if (TextUtils.isEmpty(teacherAvatar)) {
            AbToastUtil.showToast(mContext, "请选择老师头像");
            return false;
        }
        if (TextUtils.isEmpty(teacherName)) {
            AbToastUtil.showToast(mContext, "请输入老师名称");
            return false;
        }
        if (TextUtils.isEmpty(teacherDesc)) {
            AbToastUtil.showToast(mContext, "请简单的介绍下自己");
            return false;
        }
        return true;
    }


    @OnClick(R.id.idCardZheImg)
    public void onCardFront(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        // Every picker here uses the same setup: crop to a 1:1 square with a 200 by 200 output,
        // and the camera, album and cancel choices.
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        // Show the local image at once, then upload it; the field stays empty until
                        // the upload succeeds and sets the server value.
                        cardFront = "";
                        Glide.with(mContext).load(uri).into(idCardZheImg);
                        uploadFile(uri, "cardFront");
                    }

                });
    }


    @OnClick(R.id.idCardFanImg)
    public void onCardBack(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        // Same pattern as the front photo: clear, preview, then upload under type
                        // "cardBack".
                        cardBack = "";
                        Glide.with(mContext).load(uri)
                                .into(idCardFanImg);
                        uploadFile(uri, "cardBack");
                    }

                });
    }

    @OnClick(R.id.jsZhShuImg)
    public void onZiZhiShu(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        // The jsZhShuImg picture feeds teacherDiploma; likewise xueLiImg feeds
                        // educationDiploma and zhuYeImg feeds majorDiploma.
                        teacherDiploma = "";
                        Glide.with(mContext).load(uri)
                                .into(jsZhShuImg);
                        uploadFile(uri, "teacherDiploma");
                    }

                });
    }

    @OnClick(R.id.xueLiImg)
    public void onXueLi(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        educationDiploma = "";
                        Glide.with(mContext).load(uri)
                                .into(xueLiImg);
                        uploadFile(uri, "educationDiploma");
                    }

                });
    }

    @OnClick(R.id.zhuYeImg)
    public void onZhuanYe(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        majorDiploma = "";
                        Glide.with(mContext).load(uri)
                                .into(zhuYeImg);
                        uploadFile(uri, "majorDiploma");
                    }

                });
    }

    @OnClick(R.id.headImg)
    public void onHeadImg(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        // Clearing first keeps the step-4 check failing until this upload answers
                        // with code 0.
                        teacherAvatar = "";
                        Glide.with(mContext)
                                .load(uri)
                                .into(headImg);
                        uploadFile(uri, "teacherAvatar");
                    }

                });
    }

    //上传图片
    public void uploadFile(String path, final String type) {
        // The path is the uri string handed over by the picker callback, the same one Glide used
        // for the preview.
        File file = new File(path);

        // Multipart post with the userId form field and the picture as the "image" part under its
        // file name.
        OkHttpUtils.post()
                .url(HttpContants.INDEX_UPLOAD_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addHeader("Content-type", "multipart/form-data")
                .addFile("image", file.getName(), file)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the id is logged and a toast shown; the field stays empty
                        // because the picker callback cleared it.
                        Log.i("upload", "onError: " + id);
                        AbToastUtil.showToast(mContext, "上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken keeps the generic argument, so data is read as a String
                        // rather than an untyped value.
                        TResultDetailBean<String> bean = gson.fromJson(response,
                                new TypeToken<TResultDetailBean<String>>() {
                                }.getType());
                        // On code 0, data holds the value stored for this image type. Otherwise the
                        // server message is shown and the field stays empty.
                        if (bean.code == 0) {
                            String data = bean.data;
                            // The type strings must match exactly those passed by the picker
                            // handlers; a type not listed here drops the returned data.
                            if (type.equals("cardFront")) {
                                cardFront = data;
                            } else if (type.equals("cardBack")) {
                                cardBack = data;
                            } else if (type.equals("educationDiploma")) {
                                educationDiploma = data;
                            } else if (type.equals("teacherDiploma")) {
                                teacherDiploma = data;
                            } else if (type.equals("majorDiploma")) {
                                majorDiploma = data;
                            } else if (type.equals("teacherAvatar")) {
                                teacherAvatar = data;
                            }

                        } else {
                            AbToastUtil.showToast(TeacherStep1Activity.this.mContext, bean.msg);
                        }
                    }
                });
    }


    @OnClick(R.id.jobInTxt)
    public void onJobIn(View view) {
        // The soft keyboard is hidden first so it does not cover the picker.
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        //时间选择器 带年月日
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the TextView is set here; onStep3 later reads this text back into joinDate.
                jobInTxt.setText(getDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .build();

        // Each opening starts at the current system date, not at a date chosen before.
        pvTime.setDate(Calendar.getInstance());//设置当前系统时间
        pvTime.show();
    }

    @OnClick(R.id.jobOffTxt)
    public void onJobLeft(View view) {
        CommonUtils.hideSoft(TeacherStep1Activity.this);
        //时间选择器 带年月日
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Feeds leftDate the same way, through the text that onStep3 reads.
                jobOffTxt.setText(getDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .build();

        pvTime.setDate(Calendar.getInstance());//设置当前系统时间
        pvTime.show();
    }

    /**
     * Opens the work-history form; its saved entry's id comes back to onActivityResult under 18.
     */
    @OnClick(R.id.addWorkTxt)
    public void onAddWork(View view) {
        // Request code 18 must match the value tested in onActivityResult.
        startActivityForResult(new Intent(this, AddWorkActivity.class), 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call comes first so the parent class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 18 with a non-null intent is handled.
        if (data != null && requestCode == 18 && resultCode == RESULT_OK) {
            data.getStringExtra("id");
        }


    }

}
