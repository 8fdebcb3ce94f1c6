/*
 * Lets the logged-in user view and edit their profile. onCreate fills the injected views from the
 * "user" extra and caps the nickname and signature lengths. Gender, education, birthday, job and
 * city are picked through dialogs that write their display text straight into the TextViews. The
 * job list is fetched from the server, and the city lists are built from the address.json asset.
 * Tapping the avatar crops and uploads a new image, and the right toolbar text posts every field
 * back, finishing the screen when the server returns code 0.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.image.AbImageLoader;
import com.andbase.library.util.AbToastUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.AddressBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.bean.UserInfoBean;
import com.ralvador.xz.main.utils.CommonUtils;
import com.ralvador.xz.main.utils.StorageBean;
import com.ralvador.xz.main.utils.StorageUtils;
import com.ralvador.xz.main.widget.CircleImageView;
import com.wyp.avatarstudio.AvatarStudio;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */

public class MineActivity extends BaseActivity {


    /**
     * These views are filled in by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.userImg)
    CircleImageView userImg;

    @ViewInject(R.id.nickNameEdit)
    EditText nickNameEdit;

    @ViewInject(R.id.jobTxt)
    TextView jobTxt;

    @ViewInject(R.id.sexTxt)
    TextView sexTxt;

    @ViewInject(R.id.birthTxt)
    TextView birthTxt;

    @ViewInject(R.id.bookTxt)
    TextView bookTxt;

    @ViewInject(R.id.cityTxt)
    TextView cityTxt;

    @ViewInject(R.id.signatureTxt)
    EditText signatureTxt;

    private AbHttpUtil mAbHttpUtil = null;

    /**
     * The profile passed by the caller through the "user" extra; when absent, initView leaves
     * every field empty.
     */
    private UserInfoBean.ResultBean userDetailBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolBar();
        // Injection must come before the Glide call and initView below, because both write into
        // the injected views.
        ViewUtils.inject(this);

        userDetailBean = (UserInfoBean.ResultBean) getIntent().getSerializableExtra("user");
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);

        // Shows the session user's medium avatar at once; when a bean was passed, initView later
        // loads its small avatar into the same view.
        Glide.with(MyApplication.sContext)
                .load(MyApplication.getInstance().getLoginUser().getMediumAvatar())
                .error(R.drawable.img_placeholder_head)
                .into(userImg);

        initSexs();
        initBook();
        initView(userDetailBean);

        // The watchers are attached after initView, so text longer than the caps set there stays
        // whole until the user first edits it.
        nickNameEdit.addTextChangedListener(watcher);
        signatureTxt.addTextChangedListener(watcher2);

    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("个人中心");
        setRightTxt("保存");
        setLeftImgBg(R.drawable.btn_return);
    }


    private void initView(UserInfoBean.ResultBean bean) {

        if (bean != null) {
            nickNameEdit.setText(bean.getNickname());
            // Puts the cursor after the last character, which needs a non-null nickname.
            nickNameEdit.setSelection(bean.getNickname().length());

            Glide.with(mContext)
                    .load(bean.getSmallAvatar())
                    .error(R.drawable.img_placeholder_head)
                    .into(userImg);


            jobTxt.setText(bean.getJob());

            // The server values "male" and "female" become the labels getSex maps back; any other
            // value shows 保密, which is sent back as "secret".
            if (bean.getGender().equals("male"))
                sexTxt.setText("男性");
            else if (bean.getGender().equals("female"))
                sexTxt.setText("女性");
            else
                sexTxt.setText("保密");

            birthTxt.setText(bean.getBirthday());
            bookTxt.setText(bean.getEducation());
            cityTxt.setText(bean.getCity());
            signatureTxt.setText(bean.getSignature());

        }

    }

    private List<String> book;

    /**
     * The picker's first index points straight into this list, so the order here is the order
     * shown.
     */
    private void initBook() {
        book = new ArrayList<>();
        book.add("博士");
        book.add("硕士");
        book.add("研究生");
        book.add("本科");
        book.add("大专");
        book.add("高中");
        book.add("初中");
    }


    private List<String> sexs;

    /**
     * These labels must match the strings getSex compares against, or a picked value is sent as
     * "secret".
     */
    private void initSexs() {
        sexs = new ArrayList<>();
        sexs.add("男性");
        sexs.add("女性");
        sexs.add("保密");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();

        // Every value is read back from the displayed text, so what is sent is whatever initView
        // or a picker last wrote.
        String nickname = nickNameEdit.getText().toString();
        String sex = sexTxt.getText().toString();
        String birth = birthTxt.getText().toString();
        String book = bookTxt.getText().toString();
        String job = jobTxt.getText().toString();
        String city = cityTxt.getText().toString();
        String signature = signatureTxt.getText().toString();

        // Only the nickname is required; the other fields may be sent as empty strings.
        if (TextUtils.isEmpty(nickname)) {
            showShortToast("请输入用户昵称");
            return;
        }

        //保存修改
        updateUserInfo(nickname, MyApplication.getInstance().getLoginUserId(), getSex(sex),
                getBirth(birth), book, job, city, signature);
    }

    /**
     * An empty birthday is replaced with the fixed string "0000-00-00" so the parameter is never
     * blank.
     */
    private String getBirth(String birth) {
        return TextUtils.isEmpty(birth) ? "0000-00-00" : birth;
    }

    /**
     * Worked cases: "男性" gives "male", "女性" gives "female", and "保密", empty text or anything else
     * gives "secret".
     */
    private String getSex(String sex) {
        return sex.equals("男性") ? "male" : sex.equals("女性") ? "female"
                : "secret";
    }


    /**
     * Posts all fields as form parameters. On code 0 it shows the server message and closes the
     * screen; any other code shows the message and stays open, and a transport error shows a fixed
     * toast.
     */
    private void updateUserInfo(String nickname, String userId, String sex, String birth,
                                String education, String job, String city, String signature) {

        OkHttpUtils.post().url(HttpContants.UPDATE_MY_INFO)
                .addParams("userId", userId)
                .addParams("nickname", nickname)
                .addParams("gender", sex)
                .addParams("birthday", birth)
                .addParams("education", education)
                .addParams("job", job)
                .addParams("city", city)
                .addParams("signature", signature)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AbToastUtil.showToast(mContext,"保存失败，或者请修改别的昵称");
            }

            @Override
            public void onResponse(String response, int id) {
                // The TypeToken keeps the generic type, so data is parsed as a String.
                TResultDetailBean<String> detailBean = gson.fromJson(response,
                        new TypeToken<TResultDetailBean<String>>() {
                        }.getType());

                if(detailBean.code == 0) {
                    AbToastUtil.showToast(mContext, detailBean.msg);
                    finish();
                }
                else
                    AbToastUtil.showToast(mContext, detailBean.msg);
            }
        });
    }


    @OnClick(R.id.userImg)
    public void onUpdateImg(View v){
        // Takes the first storage entry whose state equals "mounted", ignoring case; if none
        // matches, dirPath stays empty and the picker is not opened.
        List<StorageBean> storageBeans = StorageUtils.getStorageData(MyApplication.sContext);
        String dirPath = "";
        for (int i = 0; i < storageBeans.size(); i++) {
            StorageBean bean = storageBeans.get(i);
            if (bean.getMounted().equalsIgnoreCase("mounted")){
                dirPath = bean.getPath();
                break;
            }
        }
        if (dirPath.equals("")) {
            AbToastUtil.showToast(MyApplication.sContext, "没有获取到手机存储权限，请设置相应权限");
            return;
        }

        try {
            // Crops to a square of 1:1 and outputs 200 by 200; the callback hands back the path of
            // the result, which is uploaded straight away.
            new AvatarStudio.Builder (MineActivity.this).needCrop (true)
                    .setTextColor(R.color.backColor)
                    .dimEnabled (true).setAspect (1, 1)
                    .setOutput (200, 200).setText ("打开相机", "从相册中选取", "取消")
                    .show(new AvatarStudio.CallBack () {
                @Override
                public void callback(String uri) {
                    uploadFile(uri);
                }
            });
        } catch (Exception e ) {
            e.printStackTrace();
            // A failure while building or showing the chooser is shown to the user as the
            // exception's text.
            AbToastUtil.showToast(MyApplication.sContext, e+"");
        }

    }


    /**
     * Sends userId plus the file as the multipart part "image". On code 0 the returned data is
     * displayed in userImg and stored as the session user's medium avatar, which onCreate reads
     * the next time this screen opens.
     */
    public void uploadFile(String uri) {
        File file = new File(uri);
        String userId = MyApplication.getInstance().getLoginUserId();


        OkHttpUtils.post().url(HttpContants.INDEX_UPLOAD_HEADER_URL)
                .addHeader("Content-type", "multipart/form-data")
                .addParams("userId", userId)
                .addFile("image", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("upload", "onError: "+id);
                        AbToastUtil.showToast(mContext, "上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultDetailBean<String> detailBean = gson.fromJson(response,
                                new TypeToken<TResultDetailBean<String>>() {
                                }.getType());

                        if (detailBean.code == 0) {
                            String data = detailBean.data;
                            AbImageLoader.getInstance(MyApplication.sContext).display(userImg, data);
                            MyApplication.getInstance().getLoginUser().setMediumAvatar(data);
                        } else
                            AbToastUtil.showToast(mContext, detailBean.msg);
                    }
                });


    }



    /**
     * 选择性别
     */
    @OnClick(R.id.sexLayout)
    public void onSelectSex(View v){
        // Closes the soft keyboard first, since a name field may still be focused.
        CommonUtils.hideSoft(this);
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes sexs because that same list is passed to setPicker below.
                sexTxt.setText(sexs.get(options1));
            }
        }).build();
        pvOptions.setPicker(sexs);//条件选择器
        pvOptions.show();
    }

    /**
     * 选择出生日期
     */
    @OnClick(R.id.birthLayout)
    public void onSelectBirth(View v){
        CommonUtils.hideSoft(this);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthTxt.setText(getDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","","","")
                .build();

        // The picker always opens on today's date rather than on the birthday already shown.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }


    /**
     * 选择学历
     */
    @OnClick(R.id.bookLayout)
    public void onSelectBook(View v){
        CommonUtils.hideSoft(this);
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                bookTxt.setText(book.get(options1));
            }
        }).build();
        pvOptions.setPicker(book);//条件选择器
        pvOptions.show();
    }


    /**
     * 选择工作
     */
    @OnClick(R.id.jobLayout)
    public void onJobLayout(View v){

        CommonUtils.hideSoft(this);

        getJob();

    }



    /**
     * Fetches the job choices for the user and then opens the picker with them. A transport error
     * does nothing, so no picker appears, while a non-zero code or null data opens the picker with
     * an empty list.
     */
    void getJob() {
        OkHttpUtils.get().url(HttpContants.CENTER_GET_JOB_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                Type jsonType = new TypeToken<TResultBean<String>>() {
                }.getType();
                TResultBean<String> resultBean = gson.fromJson(response, jsonType);

                List<String> data = new ArrayList<>();

                if (resultBean.code == 0) {
                    if (resultBean.data != null)
                        data = resultBean.data;
                }

                showJob(data);

            }
        });
    }


    void showJob(final List<String> data) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // data is captured by the listener, so options1 indexes the same list the picker
                // shows. An empty list has nothing to pick.
                if (data.isEmpty()) {
                    return;
                }
                jobTxt.setText(data.get(options1));
            }
        }).build();
        pvOptions.setPicker(data);//条件选择器
        pvOptions.show();
    }


    @OnClick(R.id.cityLayout)
    public void onSelectCity(View v){
        CommonUtils.hideSoft(this);
        // The asset is read and parsed again on every tap; null means reading or parsing failed.
        final AddressBean address = getAddress();

        if (address == null) {
            AbToastUtil.showToast(mContext, "获取地址失败");
            return;
        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                String tx = address.provice.get(options1)
                        + address.city.get(options1).get(options2);
                cityTxt.setText(tx);
            }
        }).setTitleText("城市选择").build();

        pvOptions.setPicker(address.provice, address.city);//条件选择器
        pvOptions.show();


    }


    /**
     * 读取 address.json 文件，创建出 省 , 市 数据列表
     */
    AddressBean getAddress() {
        // Reads the whole asset into one string (lines are joined without newlines), then adds
        // each province name and its city names at the same index. Any read or JSON error returns
        // null.
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    getAssets().open("address.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
    /*
     * json 文件的格式类似如下
     *[{"name": "北京市","cityList": [{"name": "北京市"}]},
     * {"name": "天津市","cityList": [{"name": "天津市"}]},
     * {"name": "天津市","cityList": [{"name": "天津市"}]}]
     */
            AddressBean result = new AddressBean();
            JSONArray locations = new JSONArray(stringBuilder.toString());
            for (int i = 0; i < locations.length(); i++) {
                JSONObject provinceInfo = locations.getJSONObject(i);
                String province = provinceInfo.getString("name");
                result.provice.add(province);
                JSONArray citys = provinceInfo.getJSONArray("cityList");
                List<String> cityList = new ArrayList<>();
                for (int j = 0; j < citys.length(); j++) {
                    JSONObject cityInfo = citys.getJSONObject(j);
                    String city = cityInfo.getString("name");
                    cityList.add(city);
                }
                result.city.add(cityList);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Caps the nickname at 20 characters. Pasting 25 deletes positions 20 to 25. The deletion
     * fires afterTextChanged again, which now sees 20 and stops.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 20)
                s.delete(20 , s.length());
        }
    };


    /**
     * Caps the signature at 40 characters in the same way; deleting the excess triggers one more
     * call that finds nothing to trim.
     */
    TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 40)
                s.delete(40 , s.length());
        }
    };


    @Override
    protected int getContentViewId() {
        // Supplies the layout that BaseActivity inflates.
        return R.layout.activity_mine;
    }
}
