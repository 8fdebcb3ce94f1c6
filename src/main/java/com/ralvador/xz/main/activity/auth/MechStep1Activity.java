/*
 * Runs institution certification as four stages on one screen, and only the visible layout changes
 * between them. The agreement page loads into the WebView, and step1Btn works only while the
 * checkbox is ticked. Each later step button checks the values of its stage before it hides the
 * current layout and shows the next one. Photos are cropped with AvatarStudio, shown with Glide
 * and sent through uploadFile, whose callback stores the returned URL in the string field named by
 * its type argument. The institution id comes from AddJiGoActivity through onActivityResult. Step
 * 4 posts all of the string fields in one request and closes the screen when the server answers
 * code 0.
 */
package com.ralvador.xz.main.activity.auth;

import com.ralvador.xz.main.contants.HttpContants;
import android.app.Activity;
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
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.AuthMetchBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.widget.CircleImageView;
import com.wyp.avatarstudio.AvatarStudio;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * The string fields are the state shared by the upload callbacks, the step checks and postData, so
 * a stage can only pass after the uploads it needs have answered.
 */
public class MechStep1Activity extends BaseActivity {

    @ViewInject(R.id.addJiGoTxt)
    TextView addJiGoTxt;
    @ViewInject(R.id.nameTxt)
    EditText nameTxt;
    @ViewInject(R.id.idCardEdit)
    EditText idCardEdit;
    @ViewInject(R.id.workJinLiTxt)
    TextView workJinLiTxt;
    @ViewInject(R.id.courseAddressEdit)
    EditText courseAddressEdit;
    @ViewInject(R.id.headImg)
    CircleImageView headImg;
    @ViewInject(R.id.idCardZheImg)
    ImageView idCardZheImg;
    @ViewInject(R.id.idCardFanImg)
    ImageView idCardFanImg;
    @ViewInject(R.id.jsZhShuImg)
    ImageView jsZhShuImg;
    @ViewInject(R.id.jiGoNameTxt)
    EditText jiGoNameTxt;
    @ViewInject(R.id.janJieTxt)
    EditText janJieTxt;
    @ViewInject(R.id.step1Btn)
    Button step1Btn;
    @ViewInject(R.id.step2Btn)
    Button step2Btn;
    @ViewInject(R.id.step3Btn)
    Button step3Btn;
    @ViewInject(R.id.step4Btn)
    Button step4Btn;

    @ViewInject(R.id.step1Txt)
    TextView step1Txt;
    @ViewInject(R.id.step2Txt)
    TextView step2Txt;
    @ViewInject(R.id.step3Txt)
    TextView step3Txt;
    @ViewInject(R.id.step4Txt)
    TextView step4Txt;

    @ViewInject(R.id.step1Layout)
    LinearLayout step1Layout;
    @ViewInject(R.id.ji_go_step2_layout)
    LinearLayout ji_go_step2_layout;
    @ViewInject(R.id.ji_go_step3_layout)
    LinearLayout ji_go_step3_layout;
    @ViewInject(R.id.ji_go_step4_layout)
    LinearLayout ji_go_step4_layout;

    @ViewInject(R.id.webview)
    WebView mWeb;
    @ViewInject(R.id.checkBox)
    CheckBox checkBox;

    /**
     * Each image field is emptied when a picture is picked, and holds the server URL once its
     * upload returns code 0. Empty means no picture has been uploaded yet.
     */
    private String courseUrl = "", headAvatar = "", legalCard = "", legalCardBack = "", legalCardFront = "", legalName = "";
    /**
     * mechId stays empty until AddJiGoActivity returns RESULT_OK with an "id" extra, and mechDesc
     * is read from janJieTxt only when step 4 is pressed.
     */
    private String licenseDiploma = "", mechDesc = "", mechId = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mech_step1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and binds the @OnClick methods, so it must come before any
        // use of those views below.
        ViewUtils.inject(this);
        initToolBar();

        // The selected state drives how the labels and buttons look: step1Txt marks stage 1 as
        // reached, and buttons 2 to 4 start selected, while step1Btn's look follows the checkbox.
        step1Txt.setSelected(true);
        step2Btn.setSelected(true);
        step3Btn.setSelected(true);
        step4Btn.setSelected(true);

        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWeb.loadUrl(HttpContants.H5_AUTHORG_URL);
        // step1Btn starts disabled, and the listener copies the checked state into both its
        // selected and enabled flags, so unticking the box disables the button again.
        step1Btn.setEnabled(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("机构认证");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @OnClick(R.id.addJiGoTxt)
    public void onAddJiGo(View view) {
        Intent intent = new Intent(mContext, AddJiGoActivity.class);
        // The request code 19 is the one onActivityResult matches to read the institution id.
        startActivityForResult(intent, 19);
    }

    @OnClick(R.id.step1Btn)
    public void onStep1(View view) {
        // This step makes no check of its own, because the checkbox is the only gate.
        step1Layout.setVisibility(View.GONE);
        step2Txt.setSelected(true);
        ji_go_step2_layout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.step2Btn)
    public void onStep2(View view) {
        // The typed text is copied into the fields only here, so postData sends whatever was in
        // these boxes when step 2 was pressed.
        legalName = nameTxt.getText().toString();
        legalCard = idCardEdit.getText().toString();
        // A photo passes this check once its upload has answered with its URL.
        if (isChecked(legalName, legalCard, legalCardFront, legalCardBack)) {
            ji_go_step2_layout.setVisibility(View.GONE);
            step3Txt.setSelected(true);
            ji_go_step3_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tests the values in order and stops at the first empty one with its own toast. For example,
     * with the name and id number filled in but the front photo not yet uploaded, it shows the
     * front-photo prompt, returns false, and the step 2 layout stays visible.
     */
    private boolean isChecked(String name, String idCard, String cardFront, String cardBack) {
        if (TextUtils.isEmpty(name)) {
            AbToastUtil.showToast(mContext, "请输入法人姓名");
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            AbToastUtil.showToast(mContext, "请输入法人身份证号码");
            return false;
        }
        if (TextUtils.isEmpty(cardFront)) {
            AbToastUtil.showToast(mContext, "请选择法人身份证正面照");
            return false;
        }
        if (TextUtils.isEmpty(cardBack)) {
            AbToastUtil.showToast(mContext, "请选择法人身份证反面照");
            return false;
        }
        return true;
    }

    @OnClick(R.id.step3Btn)
    public void onStep3(View view) {
        // mechId is set only by onActivityResult and licenseDiploma only by a successful upload,
        // so both of these have to have finished before stage 3 can pass.
        if (isChecked(mechId, licenseDiploma)) {
            ji_go_step3_layout.setVisibility(View.GONE);
            step4Txt.setSelected(true);
            ji_go_step4_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stage 3 check, with the same first-empty-wins order: the institution info is tested before
     * the licence image.
     */
    private boolean isChecked(String mechId, String licenseDiploma) {
        if (TextUtils.isEmpty(mechId)) {
            AbToastUtil.showToast(mContext, "请填写机构信息");
            return false;
        }
        if (TextUtils.isEmpty(licenseDiploma)) {
            AbToastUtil.showToast(mContext, "请上传营业执照");
            return false;
        }
        return true;
    }

    @OnClick(R.id.step4Btn)
    public void onStep4(View view) {
        mechDesc = janJieTxt.getText().toString();
        // The institution name is not kept in a field, and postData reads the edit text again when
        // it builds the request.
        if (isChecked(headAvatar, jiGoNameTxt.getText().toString(), mechDesc)) {
            postData();
        }
    }

    /**
     * Sends every collected value in one form post. Image fields carry the server URLs of their
     * uploads.
     */
    private void postData() {
        // Every field is sent as a form parameter, with the user id taken from the application
        // instance.
        OkHttpUtils
                .post()
                .url(HttpContants.AUTH_METCH_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("legalName", legalName)
                .addParams("legalCard", legalCard)
                .addParams("legalCardFront", legalCardFront)
                .addParams("legalCardBack", legalCardBack)
                .addParams("mechId", mechId)
                .addParams("licenseDiploma", licenseDiploma)
                .addParams("courseUrl", courseUrl)
                .addParams("headAvatar", headAvatar)
                .addParams("mechDesc", mechDesc)
                .addParams("mechName", jiGoNameTxt.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only a toast is shown, and the fields keep their values, so pressing
                        // step 4 again resends the same data.
                        AbToastUtil.showToast(mContext, "提交失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // gson is the parser used elsewhere in this activity. Any code other than
                        // 0 shows nothing and leaves the screen open.
                        AuthMetchBean bean = gson.fromJson(s, AuthMetchBean.class);
                        if (bean.getCode() == 0) {
                            AbToastUtil.showToast(mContext, bean.getMsg());
                            finish();
                        }
                    }
                });
    }

    /**
     * Final-stage check: the uploaded institution image comes first, then the name, then the
     * description.
     */
    private boolean isChecked(String headAvatar, String jiGoName, String mechDesc) {
        if (TextUtils.isEmpty(headAvatar)) {
            AbToastUtil.showToast(mContext, "请上传机构图片");
            return false;
        }
        if (TextUtils.isEmpty(jiGoName)) {
            AbToastUtil.showToast(mContext, "请填写机构名称");
            return false;
        }
        if (TextUtils.isEmpty(mechDesc)) {
            AbToastUtil.showToast(mContext, "请简单描述一下机构");
            return false;
        }
        return true;
    }

    @OnClick(R.id.headImg)
    public void onHead(View view) {
        // The soft keyboard is hidden before the picker dialog appears over the form.
        CommonUtils.hideSoft(this);
        // The crop is square (aspect 1:1) and the output is 200 by 200, and the three labels are
        // the camera, album and cancel choices.
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String path) {
                        // The preview shows the local file at once; the field stays empty, so the
                        // step checks stop, until the upload returns its URL.
                        headAvatar = "";
                        Glide.with(mContext).load(path).into(headImg);
                        uploadFile(path, "headAvatar");
                    }
                });
    }

    @OnClick(R.id.idCardZheImg)
    public void onCardFront(View view) {
        CommonUtils.hideSoft(this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String path) {
                        // The same flow as the head picture: the field is cleared, the local file
                        // is shown, and the URL is filled in when its upload succeeds.
                        legalCardFront = "";
                        Glide.with(mContext).load(path).into(idCardZheImg);
                        uploadFile(path, "legalCardFront");
                    }
                });
    }

    @OnClick(R.id.idCardFanImg)
    public void onCardBack(View view) {
        CommonUtils.hideSoft(this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String path) {
                        // Clearing the field first means that a failed re-upload cannot leave the
                        // URL of the earlier photo in place.
                        legalCardBack = "";
                        Glide.with(mContext).load(path).into(idCardFanImg);
                        uploadFile(path, "legalCardBack");
                    }
                });
    }

    @OnClick(R.id.jsZhShuImg)
    public void onSelectZZ(View view) {
        CommonUtils.hideSoft(this);
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(R.color.backColor)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String path) {
                        // The licence image goes through the same picker and crop, so it is also
                        // cut to a 200 by 200 square.
                        licenseDiploma = "";
                        Glide.with(mContext).load(path).into(jsZhShuImg);
                        uploadFile(path, "licenseDiploma");
                    }
                });
    }

    /**
     * Sends the file as the multipart part "image" along with userId. The type argument decides
     * which field gets the returned URL. Uploads are not serialised, so if the same type is picked
     * twice quickly, the response that arrives last sets the field.
     */
    public void uploadFile(String path, final String type) {
        File file = new File(path);
        OkHttpUtils
                .post()
                .url(HttpContants.INDEX_UPLOAD_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addHeader("Content-type", "multipart/form-data")
                .addFile("image", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The logged value is the request id that OkHttpUtils passes to the
                        // callback. The field for this type stays empty.
                        Log.i("upload", "onError: " + i);
                        AbToastUtil.showToast(mContext, "上传失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        TResultDetailBean<String> bean = gson.fromJson(s, new TypeToken<TResultDetailBean<String>>() {
                        }.getType());
                        // With a non-zero code the field stays empty and only a toast is shown.
                        if (bean.code == 0) {
                            // bean.data holds the stored image URL when the code is 0.
                            String imgUrl = bean.data; //获取到的图片地址
                            // A type that matches none of the four names drops the URL and leaves
                            // every field unchanged.
                            if (type.equals("headAvatar")) {
                                headAvatar = imgUrl;
                            } else if (type.equals("legalCardFront")) {
                                legalCardFront = imgUrl;
                            } else if (type.equals("legalCardBack")) {
                                legalCardBack = imgUrl;
                            } else if (type.equals("licenseDiploma")) {
                                licenseDiploma = imgUrl;
                            }
                        } else {
                            AbToastUtil.showToast(mContext, bean.msg);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an Intent is ignored, whatever its codes are.
        if (data == null) {
            return;
        }
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            // If the "id" extra is missing, mechId becomes null, and TextUtils.isEmpty treats null
            // as empty, so step 3 still refuses to pass.
            mechId = data.getStringExtra("id");
            // The label shows "filled in" whenever a result arrives, whether or not it carried an
            // id.
            workJinLiTxt.setText("已填写");
        }
    }
}
