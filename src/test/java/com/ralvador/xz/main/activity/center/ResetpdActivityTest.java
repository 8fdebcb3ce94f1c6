package com.ralvador.xz.main.activity.center;

import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToast;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToastOnTyping;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.freshPhone;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ResetpdActivityTest extends ServerTestBase {

    private static void call(String url) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().close();
    }

    /** An account of the test's own, made on the server directly. */
    private static String freshAccount() throws IOException {
        String phone = freshPhone();
        call(HttpContants.SEND_MOBILE_CODE_URL + "?type=register&mobile=" + phone);
        call(HttpContants.REGISTER_URL + "?password=secret1&mobile=" + phone + "&mobile_code="
                + server.lastSmsCode(phone));
        return phone;
    }

    private static void typeLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.userpassword)).setText(password);
    }

    @Test
    public void resetsThePasswordWithAnSmsCode() throws IOException {
        String phone = freshAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        ResetpdActivity one = Robolectric.buildActivity(ResetpdActivity.class,
                nextStarted(login, ResetpdActivity.class)).setup().get();
        ((EditText) one.findViewById(R.id.username)).setText(phone);
        ((EditText) one.findViewById(R.id.userpassword)).setText("newpass1");
        one.findViewById(R.id.btn_login).performClick();

        ResetpdTwoActivity two = Robolectric.buildActivity(ResetpdTwoActivity.class,
                nextStarted(one, ResetpdTwoActivity.class)).setup().get();
        assertToastOnTyping(two.findViewById(R.id.et_pwd), server.lastSmsCode(phone), "密码修改成功");
        nextStarted(two, HomeActivity.class);
        assertNull(MyApplication.getInstance().getUser_2());

        typeLogin(login, phone, "secret1");
        assertToast(login.findViewById(R.id.btn_login), "密码错误");
        typeLogin(login, phone, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApplication.getInstance().getUser_2() != null);
    }

    @Test
    public void checksInputAndCode() {
        ResetpdActivity one = Robolectric.buildActivity(ResetpdActivity.class).setup().get();
        EditText phone = one.findViewById(R.id.username);
        EditText password = one.findViewById(R.id.userpassword);
        View next = one.findViewById(R.id.btn_login);
        assertToast(next, "请输入手机号码");
        phone.setText("138000000");
        assertToast(next, "手机号码格式不正确");
        phone.setText(freshPhone());
        assertToast(next, "请输入密码");
        password.setText("abc");
        assertToast(next, "密码请输入6-12位字符");
        password.setText("abcdef");
        assertToast(next, "该手机号未注册");

        Intent intent = new Intent().putExtra("phone", "13800000004").putExtra("pwd", "abcdef");
        ResetpdTwoActivity two = Robolectric.buildActivity(ResetpdTwoActivity.class, intent).setup().get();
        EditText code = two.findViewById(R.id.et_pwd);
        assertToastOnTyping(code, "000000", "验证码错误");
        assertToast(two.findViewById(R.id.tv_info), "\\d+秒后重发");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertToastOnTyping(code, "111111", "验证码已过期，请重新发送验证码");
    }
}
