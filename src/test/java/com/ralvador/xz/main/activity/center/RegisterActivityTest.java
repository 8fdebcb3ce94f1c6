package com.ralvador.xz.main.activity.center;

import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToast;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToastOnTyping;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.freshPhone;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RegisterActivityTest extends ServerTestBase {

    @Test
    public void registersWithSmsCodeAndNickname() {
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        main.findViewById(R.id.register).performClick();
        assertTrue(main.isFinishing());
        RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class,
                nextStarted(main, RegisterActivity.class)).setup().get();
        String phone = freshPhone();
        ((EditText) one.findViewById(R.id.username)).setText(phone);
        ((EditText) one.findViewById(R.id.userpassword)).setText("secret1");
        one.findViewById(R.id.btn_login).performClick();

        Intent next = nextStarted(one, RegisterTwoActivity.class);
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
        assertEquals(phone, ((TextView) two.findViewById(R.id.tv_mobile)).getText().toString());
        ((EditText) two.findViewById(R.id.et_pwd)).setText(server.lastSmsCode(phone));
        next = nextStarted(two, RegisterThreeActivity.class);
        assertEquals("用户" + phone.substring(7), MyApplication.getInstance().getUserName());
        assertNotNull(MyApplication.getInstance().getUser_2().getToken());

        RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class, next).setup().get();
        EditText nickname = three.findViewById(R.id.nickname);
        View save = three.findViewById(R.id.btn_login);
        assertToast(save, "请输入你的昵称");
        nickname.setText("小明");
        assertToast(save, "该昵称已被使用，请修改别的昵称");
        nickname.setText("新同学" + phone.substring(7));
        save.performClick();
        nextStarted(three, HomeActivity.class);
        assertEquals("新同学" + phone.substring(7), MyApplication.getInstance().getUserName());
        assertTrue(three.isFinishing());
    }

    @Test
    public void firstStepChecksPhoneAndPassword() {
        RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = one.findViewById(R.id.username);
        EditText password = one.findViewById(R.id.userpassword);
        View next = one.findViewById(R.id.btn_login);
        assertToast(next, "请输入手机号码");
        phone.setText("1380000000");
        assertToast(next, "手机号码格式不正确");
        phone.setText("13800000001");
        assertToast(next, "请输入密码");
        password.setText("12345");
        assertToast(next, "密码请输入6-12位字符");
        password.setText("1234567");
        assertToast(next, "该手机号已注册");
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void secondStepRefusesWrongOrLateCodesAndResends() {
        String phone = freshPhone();
        Intent intent = new Intent().putExtra("phone", phone).putExtra("pwd", "secret1");
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, intent).setup().get();
        EditText code = two.findViewById(R.id.et_pwd);
        TextView resend = two.findViewById(R.id.tv_info);
        assertToastOnTyping(code, "000000", "验证码错误");
        assertToast(resend, "\\d+秒后重发");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", resend.getText().toString());
        assertToastOnTyping(code, "111111", "验证码已过期，请重新发送验证码");

        resend.performClick();
        waitFor(() -> server.lastSmsCode(phone) != null && resend.getText().toString().endsWith("秒后重发"));
        code.setText(server.lastSmsCode(phone));
        nextStarted(two, RegisterThreeActivity.class);
        assertEquals("用户" + phone.substring(7), MyApplication.getInstance().getUserName());
    }

    @Test
    public void thirdStepCanBeSkipped() {
        logIn(1);
        RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class).setup().get();
        three.findViewById(R.id.passTxt).performClick();
        nextStarted(three, HomeActivity.class);
        assertTrue(three.isFinishing());
        assertEquals("user1", MyApplication.getInstance().getUserName());
    }
}
