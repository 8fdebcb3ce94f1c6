/*
 * Login screen with two modes switched by a radio group: phone-code login and account/password
 * login. Password login posts mobile and password to the login URL, stores the returned user in
 * MyApplication and closes. Phone login checks the number format, asks the server to send a login
 * SMS code and hands the number to LoginAuthActivity. Three text watchers share the flags
 * username_sel and userpassword_sel to toggle the selected look of the login and next buttons. The
 * password checkbox swaps the field between masked and plain text.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/*
    登录页面

    登录页面结构：
    * 输入需要验证手机：
        * 获取验证码（去验证码验证页面）
    * 输入需要验证用户：
        * 输入用户名
        * 输入密码
        * 忘记密码（去忘记密码页面）
        * 登录 (如果成功 关闭当前页面）
 */

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.btn_login)
    Button btn_login;

    @ViewInject(R.id.radiogroup)
    private RadioGroup mRadiogroup;
    @ViewInject(R.id.pack_phonelogin)
    private LinearLayout pack_phonelogin;
    @ViewInject(R.id.pack_userlogin)
    private LinearLayout pack_userlogin;
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.userphone)
    private EditText userphone;
    @ViewInject(R.id.userpassword)
    private EditText userpassword;
    @ViewInject(R.id.forget_pwd)
    TextView forget_pwd;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.watchPwdCb)
    CheckBox watchPwdCb;

    /**
     * Set by the text watchers; the login button is drawn selected only while both flags are true.
     */
    private boolean username_sel = false;
    private boolean userpassword_sel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar() ;
        // The phone panel starts hidden, so the screen opens in account mode.
        pack_phonelogin.setVisibility(View.GONE);
        //选择手机登录和账号登录
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //获取单选组中的被钩选的单选按钮的id：
                //check the options
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                // Reads the checked id from the group rather than the callback argument; any other
                // id leaves both panels unchanged.
                switch (radioButtonId) {
                    case R.id.phonelogin:
                        pack_userlogin.setVisibility(View.GONE);
                        pack_phonelogin.setVisibility(View.VISIBLE);
                        break;
                    case R.id.userlogin:
                        pack_userlogin.setVisibility(View.VISIBLE);
                        pack_phonelogin.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // 密码是否可见
        watchPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // HideReturnsTransformationMethod shows the characters plainly, while
                // PasswordTransformationMethod masks them.
                if (b) {
                    userpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    userpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Each field has its own watcher; userphone only affects btn_next, and the other two feed
        // the shared flags.
        username.addTextChangedListener(watcher);
        userpassword.addTextChangedListener(watcher_p);
        userphone.addTextChangedListener(watcher1);


    }

    private void initToolBar(){
        hideActionBar();
        initBar(R.color.white);
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }


    /*
    忘记密码
     */
    @OnClick(R.id.forget_pwd)
    public void forget_pwd(View view){

        // The application context only names the package for the intent; the launch itself goes
        // through this activity's startActivity.
        Intent intent = new Intent(MyApplication.sContext,ResetpdActivity.class);
        startActivity(intent);

    }
    /*
    账号密码登录
     */
    @OnClick(R.id.btn_login)
    public void login(View view){
        // Hides the soft keyboard first, so it is closed even when validation below stops early.
        CommonUtils.hideSoft(this);
        // 输入用户名/电子邮箱/手机号
        String name = username.getText().toString().trim();

        // The name field is sent as the mobile parameter, hence the phone-number prompt; trimming
        // means a field of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            AbToastUtil.showToast(LoginActivity.this,"请输入手机号码");
            return;
        }
        String password = userpassword.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            AbToastUtil.showToast(LoginActivity.this,"请输入密码");
            return;
        }
        // Both values go as form parameters; the button's selected state is only visual, so these
        // empty checks are what actually block a blank submit.
        String login_xz = HttpContants.LOGIN_URL;
        OkHttpUtils
                .post()
                .url(login_xz)
                .addParams("mobile", name)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Type listType = new TypeToken<LoginBean>() {
                        }.getType();
                        // The TypeToken just yields the LoginBean type, the same as passing
                        // LoginBean.class.
                        LoginBean bean = gson.fromJson(response, listType) ;
                        // Code 0 means success; any other code shows the server's message and
                        // keeps the screen open.
                        if (bean.code == 0) {
                            // 登录成功
                            User user = new User() ;
                            user.setUserId(bean.userId);
                            user.setNickname(bean.nickname);
                            user.setMediumAvatar(bean.mediumAvatar);
                            user.setToken(bean.token);
                            // Only the id, nickname, medium avatar and token from the response are
                            // kept in the stored User.
                            MyApplication.getInstance().putUser(user);
                            finish();
                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,bean.message);
                        }
                    }
                });
    }


    /*
    手机号码登录(获取验证码)
     */
    @OnClick(R.id.btn_next)
    public void phonelogin(View view){
        CommonUtils.hideSoft(this);
        // 输入的手机号码
        final String phone = userphone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showToast(LoginActivity.this,"请输入手机号码");
            return;
        }
        //验证的正则表达式
        String iphone ="^1\\d{10}$";
        // The pattern needs exactly 11 digits starting with 1: 12345678901 passes, while
        // 2345678901 or a 12-digit number is rejected before any request.
        Pattern pattern = Pattern.compile(iphone);
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            AbToastUtil.showToast(LoginActivity.this,"手机号码格式不正确");
            return;
        }
        // 验证成功
        String mobile_code = HttpContants.SEND_MOBILE_CODE_URL;
        // The same mobile and type=login pair is posted again by LoginAuthActivity when it resends
        // a code.
        OkHttpUtils
                .post()
                .url(mobile_code)
                .addParams("mobile", phone)
                .addParams("type", "login")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(MyApplication.sContext,"短信发送失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Type listType = new TypeToken<LoginBean>() {
                        }.getType();
                        LoginBean bean = gson.fromJson(response, listType) ;
                        // The flow only moves on after the server accepts the request; a network
                        // failure or a non-zero code leaves the user here with a toast.
                        if (bean.code == 0) {
                            // 短信发送成功 跳转到验证码页面

                            Intent intent = new Intent(MyApplication.sContext, LoginAuthActivity.class);
                            //传值到下一个activity
                            intent.putExtra("id",phone );
                            // The number travels under the key "id", which LoginAuthActivity reads
                            // back; this screen then finishes, so going back from the code screen
                            // does not return here.
                            startActivity(intent);
                            finish();

                        }else {
                            AbToastUtil.showToast(MyApplication.sContext,bean.message);
                        }
                    }
                });
    }


    /*
        TextWatcher 监听每个edittext
        select 是否有按钮有效
     */
    private final TextWatcher watcher = new TextWatcher(){
        public void afterTextChanged(Editable s){
        }
        public void beforeTextChanged(CharSequence s,int start, int count, int after){
        }
        // count is how many characters this edit inserted, not the field length, so the flag
        // follows the last edit: typing into "ab" gives count 1 and sets it, while deleting one
        // letter gives count 0 and clears it although "a" remains.
        public void onTextChanged(CharSequence s,int start, int before, int count){
            if (count >= 1){
                username_sel = true;
                // Select the button only when the password flag is already set; every other path
                // falls through to deselect it.
                if (userpassword_sel){
                    btn_login.setSelected(true);
                    return;
                }
            }else {
                username_sel = false;
            }
            btn_login.setSelected(false);
        }
    };
    private final TextWatcher watcher_p = new TextWatcher(){
        public void afterTextChanged(Editable ss){
        }
        public void beforeTextChanged(CharSequence ss,int start, int count, int after){
        }
        // Mirror of watcher with the two flags swapped, so whichever field changes last decides
        // the button state.
        public void onTextChanged(CharSequence ss,int start, int before, int count){
            if (count >= 1){
                userpassword_sel = true;
                if (username_sel){
                    btn_login.setSelected(true);
                    return;
                }
            }else {
                userpassword_sel = false;
            }
            btn_login.setSelected(false);
        }
    };

    private final TextWatcher watcher1 = new TextWatcher(){
        public void afterTextChanged(Editable ss){
        }
        public void beforeTextChanged(CharSequence ss,int start, int count, int after){
        }
        // Same count rule but with no flag: btn_next is selected while the latest edit to the
        // phone field inserted text.
        public void onTextChanged(CharSequence ss,int start, int before, int count){
            if (count >= 1){
                btn_next.setSelected(true);
            }else {
                btn_next.setSelected(false);
            }
        }
    };
}
