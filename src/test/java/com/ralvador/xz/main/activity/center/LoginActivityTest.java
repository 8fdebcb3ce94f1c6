package com.ralvador.xz.main.activity.center;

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
import com.ralvador.xz.main.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends ServerTestBase {

    /** Clicks the view, waits for the toast it leads to and checks its text against the pattern. */
    public static void assertToast(View view, String pattern) {
        ShadowToast.reset();
        view.performClick();
        assertLatestToast(pattern);
    }

    /** Types into the view, waits for the toast it leads to and checks its text against the pattern. */
    public static void assertToastOnTyping(TextView view, String typed, String pattern) {
        ShadowToast.reset();
        view.setText(typed);
        assertLatestToast(pattern);
    }

    private static void assertLatestToast(String pattern) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text, text.matches(pattern));
    }

    /** Waits until the activity starts another one, and answers its intent. */
    public static Intent nextStarted(android.app.Activity activity, Class<?> expected) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String freshPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    private static LoginActivity openFromLoginMain() {
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        main.findViewById(2131296701).performClick();
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(main, LoginActivity.class)).setup().get();
    }

    @Test
    public void logsInWithPassword() {
        LoginActivity login = openFromLoginMain();
        ((EditText) login.findViewById(R.id.username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.userpassword)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApplication.getInstance().getUser_2() != null);
        User user = MyApplication.getInstance().getUser_2();
        assertEquals("1", user.getUserIdStr());
        assertEquals("小明", user.getNickname());
        assertNotNull(user.getToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginChecksItsInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.userpassword);
        View button = login.findViewById(R.id.btn_login);
        assertToast(button, "请输入手机号码");
        name.setText("13800000001");
        assertToast(button, "请输入密码");
        password.setText("654321");
        assertToast(button, "密码错误");
        assertNull(MyApplication.getInstance().getUser_2());
    }

    @Test
    public void logsInWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.phonelogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.pack_phonelogin).getVisibility());
        ((EditText) login.findViewById(R.id.userphone)).setText("13800000002");
        login.findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted(login, LoginAuthActivity.class);
        assertEquals("13800000002", next.getStringExtra("id"));
        assertTrue(login.isFinishing());

        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, next).setup().get();
        ((EditText) auth.findViewById(R.id.et_pwd)).setText(server.lastSmsCode("13800000002"));
        waitFor(() -> MyApplication.getInstance().getUser_2() != null);
        assertEquals("2", MyApplication.getInstance().getUser_2().getUserIdStr());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void smsLoginChecksPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.phonelogin).performClick();
        EditText phone = login.findViewById(R.id.userphone);
        View next = login.findViewById(R.id.btn_next);
        assertToast(next, "请输入手机号码");
        phone.setText("2380000000");
        assertToast(next, "手机号码格式不正确");
        phone.setText(freshPhone());
        assertToast(next, "该手机号未注册");

        Intent intent = new Intent().putExtra("id", "13800000003");
        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, intent).setup().get();
        EditText code = auth.findViewById(R.id.et_pwd);
        assertToastOnTyping(code, "000000", "验证码错误");
        assertToast(auth.findViewById(R.id.btn_next), "\\d+秒后重发");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", ((TextView) auth.findViewById(R.id.tv_info)).getText().toString());
        assertToastOnTyping(code, "111111", "验证码已过期，请重新发送验证码");
        assertNull(MyApplication.getInstance().getUser_2());
    }
}
