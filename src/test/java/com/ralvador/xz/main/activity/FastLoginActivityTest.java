/*
 * Covers login through a third-party account with no bound phone. The test sets umeng.openid and
 * umeng.name, and LoginMainActivity's WeChat button forwards to FastLoginActivity with opentype
 * "weixin". That screen registers the account by phone and SMS code. A second WeChat login with
 * the same openid then logs in directly as the same user, and AccountSafeActivity shows and
 * removes the binding. The second test walks FastLoginActivity's input checks in the order the
 * screen applies them.
 */
package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.AccountSafeActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FastLoginActivityTest extends ServerTestBase {

    @Test
    public void unboundWeChatOpenidRegistersByPhoneAndThenLogsInDirectly() {
        String phone = freshPhone();
        // Building the openid from a fresh phone keeps it unbound on each run.
        System.setProperty("umeng.openid", "wx-" + phone);
        System.setProperty("umeng.name", "微信" + phone.substring(7));
        LoginMainActivity main = open(LoginMainActivity.class, null);
        main.findViewById(R.id.pack_wx).performClick();
        Intent intent = next(FastLoginActivity.class);
        assertEquals("weixin", intent.getStringExtra("opentype"));
        assertTrue(main.isFinishing());

        FastLoginActivity fast = open(FastLoginActivity.class, intent);
        assertEquals("微信" + phone.substring(7), text(fast, R.id.nickname));
        type(fast, R.id.phoneEdit, phone);
        TextView send = fast.findViewById(R.id.sendCodeTxt);
        send.performClick();
        // Waiting for the countdown text ensures the code request went out before the code the
        // server recorded is read.
        waitFor(() -> send.getText().toString().endsWith("秒后重发"));
        type(fast, R.id.codeEdit, server.lastSmsCode(phone));
        assertToast(fast.findViewById(R.id.submitBtn), "登录成功");
        String userId = MyApplication.getInstance().getLoginUser().getUserIdStr();
        assertEquals("微信" + phone.substring(7), MyApplication.getInstance().getUserName());
        assertTrue(fast.isFinishing());

        // Logging out makes the next WeChat press log in again; the openid is now bound, so it
        // succeeds without FastLoginActivity.
        MyApplication.getInstance().clearUser();
        main = open(LoginMainActivity.class, null);
        assertToast(main.findViewById(R.id.pack_wx), "登录成功");
        assertEquals(userId, MyApplication.getInstance().getLoginUser().getUserIdStr());

        // the account security screen shows the binding and unbinds it
        AccountSafeActivity safe = open(AccountSafeActivity.class, null);
        TextView weChat = safe.findViewById(R.id.weChatTxt);
        waitFor(() -> weChat.getText().toString().equals("已绑定"));
        answered(); // the screen asks twice (onCreate, onStart)
        safe.findViewById(R.id.bindWeChat).performClick();
        // The neutral button confirms the unbinding.
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL);
        assertToast(ok, "解绑成功");
        assertEquals("未绑定", weChat.getText().toString());
    }

    @Test
    public void checksPhoneAndCode() {
        String phone = freshPhone();
        Intent intent = new Intent().putExtra("nickName", "Q").putExtra("openid", "qq-" + phone)
                .putExtra("opentype", "qq");
        FastLoginActivity fast = open(FastLoginActivity.class, intent);
        EditText phoneEdit = fast.findViewById(R.id.phoneEdit);
        TextView send = fast.findViewById(R.id.sendCodeTxt);
        View submit = fast.findViewById(R.id.submitBtn);
        // The checks run in order: an empty phone, then a malformed one ("1380000000a"), then a
        // missing code, then a wrong code.
        assertToast(send, "请输入手机号码");
        phoneEdit.setText("1380000000a");
        assertToast(submit, "手机号码格式不正确");
        phoneEdit.setText(phone);
        assertToast(submit, "请输入验证码");
        type(fast, R.id.codeEdit, "000000");
        assertToast(submit, "验证码错误");
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("秒后重发"));
        // A second press during the countdown is refused with the remaining seconds; the expected
        // text is a pattern.
        assertToast(send, "\\d+秒后重发");
        // None of the failed attempts leaves a user logged in.
        assertNull(MyApplication.getInstance().getLoginUser());
    }
}
