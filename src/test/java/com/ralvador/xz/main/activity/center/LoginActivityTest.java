/*
 * Exercises each way into an account against the test server and checks the user held by
 * MyApplication after every flow. Password login, the SMS-code login, registration across three
 * screens, password reset and the account security screen each get their own test. Third-party
 * sign-in is steered by the umeng.openid system property, which sets the openid the sign-in
 * returns. Shared checks come from the base class, while openFromLoginMain, openFromSettings and
 * bindQq reach screens or server state the way the app does.
 */
package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.FastLoginActivity;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.home.HomeActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.Dispatcher;

/** Login by password, SMS code or QQ / WeChat (an openid bound to no account: FastLoginActivityTest), registration,
 * password reset and account security. */
public class LoginActivityTest extends ServerTestBase {

    private static LoginActivity openFromLoginMain() {
        LoginMainActivity main = open(LoginMainActivity.class, null);
        main.findViewById(2131296701).performClick();
        // The main login screen finishes itself when it hands over to LoginActivity.
        assertTrue(main.isFinishing());
        return openNext(LoginActivity.class);
    }

    @Test
    public void logsInWithPassword() {
        LoginActivity login = openFromLoginMain();
        type(login, R.id.username, "13800000001");
        type(login, R.id.userpassword, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login is asynchronous, so the test waits for the stored user before reading it.
        waitFor(() -> MyApplication.getInstance().getLoginUser() != null);
        User user = MyApplication.getInstance().getLoginUser();
        // On the test server 13800000001 with 123456 is user 1.
        assertEquals("1", user.getUserIdStr());
        assertEquals("小明", user.getNickname());
        assertNotNull(user.getToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginChecksItsInput() {
        LoginActivity login = open(LoginActivity.class, null);
        EditText name = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.userpassword);
        View button = login.findViewById(R.id.btn_login);
        // Each press names one problem: an empty phone, then an empty password, then a wrong
        // password for a known phone; none of them logs in.
        assertToast(button, "请输入手机号码");
        name.setText("13800000001");
        assertToast(button, "请输入密码");
        password.setText("654321");
        assertToast(button, "密码错误");
        assertNull(MyApplication.getInstance().getLoginUser());
    }

    @Test
    public void logsInWithSmsCode() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.phonelogin).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.pack_phonelogin).getVisibility());
        type(login, R.id.userphone, "13800000002");
        login.findViewById(R.id.btn_next).performClick();
        // The SMS screen gets the phone as the id extra, and the login screen finishes.
        Intent next = next(LoginAuthActivity.class);
        assertEquals("13800000002", next.getStringExtra("id"));
        assertTrue(login.isFinishing());

        LoginAuthActivity auth = open(LoginAuthActivity.class, next);
        // Typing the server's code completes the login as user 2 with no button press.
        type(auth, R.id.et_pwd, server.lastSmsCode("13800000002"));
        waitFor(() -> MyApplication.getInstance().getLoginUser() != null);
        assertEquals("2", MyApplication.getInstance().getLoginUser().getUserIdStr());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void smsLoginChecksPhoneAndCode() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.phonelogin).performClick();
        EditText phone = login.findViewById(R.id.userphone);
        View next = login.findViewById(R.id.btn_next);
        assertToast(next, "请输入手机号码");
        // A ten-digit number fails the format check, and a fresh phone fails as unregistered.
        phone.setText("2380000000");
        assertToast(next, "手机号码格式不正确");
        phone.setText(freshPhone());
        assertToast(next, "该手机号未注册");

        // The code screen is opened directly for a known phone so its checks don't depend on the
        // first screen.
        Intent intent = new Intent().putExtra("id", "13800000003");
        LoginAuthActivity auth = open(LoginAuthActivity.class, intent);
        codeChecks(auth, R.id.btn_next);
        assertNull(MyApplication.getInstance().getLoginUser());
    }

    @Test
    public void boundQqOpenidLogsIn() {
        // With the openid qq-openid-5 the QQ sign-in returns an openid bound to user 5.
        System.setProperty("umeng.openid", "qq-openid-5");
        LoginMainActivity main = open(LoginMainActivity.class, null);
        assertToast(main.findViewById(R.id.pack_qq), "登录成功");
        assertEquals("5", MyApplication.getInstance().getLoginUser().getUserIdStr());
        assertEquals("小红", MyApplication.getInstance().getUserName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledSignInLogsNobodyIn() {
        LoginMainActivity main = open(LoginMainActivity.class, null);
        // The WeChat sign-in fails here, nobody is logged in and the screen stays open.
        assertToast(main.findViewById(R.id.pack_wx), "登录失败");
        assertNull(MyApplication.getInstance().getLoginUser());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void registersWithSmsCodeAndNickname() {
        LoginMainActivity main = open(LoginMainActivity.class, null);
        main.findViewById(R.id.register).performClick();
        assertTrue(main.isFinishing());
        RegisterActivity one = openNext(RegisterActivity.class);
        String phone = freshPhone();
        type(one, R.id.username, phone);
        type(one, R.id.userpassword, "secret1");
        one.findViewById(R.id.btn_login).performClick();

        Intent next = next(RegisterTwoActivity.class);
        RegisterTwoActivity two = open(RegisterTwoActivity.class, next);
        assertEquals(phone, text(two, R.id.tv_mobile));
        type(two, R.id.et_pwd, server.lastSmsCode(phone));
        next = next(RegisterThreeActivity.class);
        // After the code, the account exists and is logged in under a default name of 用户 plus the
        // phone from index 7 on; 13812345678 gives 用户5678.
        assertEquals("用户" + phone.substring(7), MyApplication.getInstance().getUserName());
        assertNotNull(MyApplication.getInstance().getLoginUser().getToken());

        RegisterThreeActivity three = open(RegisterThreeActivity.class, next);
        EditText nickname = three.findViewById(R.id.nickname);
        View save = three.findViewById(R.id.btn_login);
        assertToast(save, "请输入你的昵称");
        nickname.setText("小明");
        // An existing nickname is refused, so a new one is built from the phone's last digits.
        assertToast(save, "该昵称已被使用，请修改别的昵称");
        nickname.setText("新同学" + phone.substring(7));
        save.performClick();
        next(HomeActivity.class);
        assertEquals("新同学" + phone.substring(7), MyApplication.getInstance().getUserName());
        assertTrue(three.isFinishing());
    }

    @Test
    public void firstStepChecksPhoneAndPassword() {
        RegisterActivity one = open(RegisterActivity.class, null);
        // The values pair a ten-digit and a known eleven-digit phone with a five- and a
        // seven-character password, ending with the message for a well-formed phone that is
        // already registered.
        formChecks(one, "1380000000", "13800000001", "12345", "1234567", "该手机号已注册");
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void secondStepRefusesWrongOrLateCodesAndResends() {
        String phone = freshPhone();
        Intent intent = new Intent().putExtra("phone", phone).putExtra("pwd", "secret1");
        RegisterTwoActivity two = open(RegisterTwoActivity.class, intent);
        EditText code = two.findViewById(R.id.et_pwd);
        TextView resend = two.findViewById(R.id.tv_info);
        // The resend button is passed so the code checks use it on this screen.
        codeChecks(two, R.id.tv_info);

        resend.performClick();
        // Resend sends a new code, and the countdown text shows it was accepted.
        waitFor(() -> server.lastSmsCode(phone) != null && resend.getText().toString().endsWith("秒后重发"));
        code.setText(server.lastSmsCode(phone));
        next(RegisterThreeActivity.class);
        assertEquals("用户" + phone.substring(7), MyApplication.getInstance().getUserName());
    }

    @Test
    public void aFailedProfileRequestAfterRegisteringIsShown() throws InterruptedException {
        String phone = freshPhone();
        // The code is requested through the API because the first registration screen, which would
        // send it, is skipped.
        api("api/mobile_code", "mobile", phone, "type", "register");
        RegisterTwoActivity two = open(RegisterTwoActivity.class,
                new Intent().putExtra("phone", phone).putExtra("pwd", "secret1"));
        type(two, R.id.et_pwd, server.lastSmsCode(phone));
        // OkHttp's dispatcher counts running and queued calls; once both are zero the registration
        // has finished, and going offline then makes the following profile request fail.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) Thread.sleep(10); // registered
        offline();
        toast("请求失败");
        assertNull(MyApplication.getInstance().getLoginUser());
    }

    @Test
    public void thirdStepCanBeSkipped() {
        logIn(1);
        // Skipping the profile step keeps the name user 1 already has.
        RegisterThreeActivity three = open(RegisterThreeActivity.class, null);
        three.findViewById(R.id.passTxt).performClick();
        next(HomeActivity.class);
        assertTrue(three.isFinishing());
        assertEquals("user1", MyApplication.getInstance().getUserName());
    }

    /**
     * Fills both login fields without pressing the button.
     */
    private static void typeLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.username, phone);
        type(login, R.id.userpassword, password);
    }

    @Test
    public void resetsThePasswordWithAnSmsCode() {
        String phone = freshPhone();
        register(phone);
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.forget_pwd).performClick();
        ResetpdActivity one = openNext(ResetpdActivity.class);
        type(one, R.id.username, phone);
        type(one, R.id.userpassword, "newpass1");
        one.findViewById(R.id.btn_login).performClick();

        ResetpdTwoActivity two = openNext(ResetpdTwoActivity.class);
        // The reset completes as soon as the code is typed, going home without logging anyone in.
        assertToastOnTyping(two.findViewById(R.id.et_pwd), server.lastSmsCode(phone), "密码修改成功");
        next(HomeActivity.class);
        assertNull(MyApplication.getInstance().getLoginUser());

        // After the reset 123456 is refused and newpass1 logs in.
        typeLogin(login, phone, "123456");
        assertToast(login.findViewById(R.id.btn_login), "密码错误");
        typeLogin(login, phone, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApplication.getInstance().getLoginUser() != null);
    }

    @Test
    public void checksInputAndCode() {
        ResetpdActivity one = open(ResetpdActivity.class, null);
        formChecks(one, "138000000", freshPhone(), "abc", "abcdef", "该手机号未注册");

        Intent intent = new Intent().putExtra("phone", "13800000004").putExtra("pwd", "abcdef");
        ResetpdTwoActivity two = open(ResetpdTwoActivity.class, intent);
        codeChecks(two, R.id.tv_info);
    }

    private static AccountSafeActivity openFromSettings() {
        open(MySetActivity.class, null).findViewById(R.id.safeLayout).performClick();
        return openNext(AccountSafeActivity.class);
    }

    /** Binds the openid to the logged-in user of the phone through the server's API, as FastLoginActivity does. */
    private static void bindQq(String phone, int user, String openid) {
        // A bind code is requested first because register_openid is sent with that code, the phone
        // and the user id.
        api("api/mobile_code", "mobile", phone, "type", "bind");
        api("api/register_openid", "openid", openid, "openidType", "qq", "mobile", phone, "userId", "" + user,
                "mobile_code", server.lastSmsCode(phone));
    }

    @Test
    public void unbindsQqAndBindsItAgainThroughFastLogin() {
        String phone = freshPhone();
        // newUser returns the new user's id, which the openid is bound to.
        bindQq(phone, newUser(phone), "qq-" + phone);
        AccountSafeActivity safe = openFromSettings();
        TextView qq = safe.findViewById(R.id.qqTxt);
        waitFor(() -> qq.getText().toString().equals("已绑定"));
        answered(); // the screen asks twice (onCreate, onStart): the second answer must not come after the unbind

        safe.findViewById(R.id.bindQQ).performClick();
        // The dialog's neutral button performs the unbind.
        assertToast(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL), "解绑成功");
        assertEquals("未绑定", qq.getText().toString());

        // The same openid is returned again, so binding through FastLoginActivity restores the
        // link to this phone.
        System.setProperty("umeng.openid", "qq-" + phone);
        safe.findViewById(R.id.bindQQ).performClick();
        Intent intent = next(FastLoginActivity.class);
        assertEquals("qq", intent.getStringExtra("opentype"));
        FastLoginActivity fast = open(FastLoginActivity.class, intent);
        type(fast, R.id.phoneEdit, phone);
        fast.findViewById(R.id.sendCodeTxt).performClick();
        waitFor(() -> text(fast, R.id.sendCodeTxt).endsWith("秒后重发"));
        type(fast, R.id.codeEdit, server.lastSmsCode(phone));
        assertToast(fast.findViewById(R.id.submitBtn), "绑定成功");

        // A new security screen reloads the binding state from the server.
        AccountSafeActivity again = open(AccountSafeActivity.class, null);
        waitFor(() -> text(again, R.id.qqTxt).equals("已绑定"));
    }

    @Test
    public void cancelledAuthorisationBindsNothingAndPasswordChangeOpensReset() {
        logIn(1);
        AccountSafeActivity safe = openFromSettings();
        // The WeChat authorisation fails, so nothing is bound, and the password row opens the
        // reset screen.
        assertToast(safe.findViewById(R.id.bindWeChat), "授权失败");
        safe.findViewById(R.id.updatePwd).performClick();
        next(ResetpdActivity.class);
    }
}
