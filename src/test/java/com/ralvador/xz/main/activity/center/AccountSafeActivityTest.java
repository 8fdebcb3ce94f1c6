package com.ralvador.xz.main.activity.center;

import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToast;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.FastLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountSafeActivityTest extends ServerTestBase {

    @After
    public void clearUmeng() {
        System.clearProperty("umeng.openid");
    }

    private static AccountSafeActivity openFromSettings() {
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.safeLayout).performClick();
        return Robolectric.buildActivity(AccountSafeActivity.class, nextStarted(set, AccountSafeActivity.class))
                .setup().get();
    }

    @Test
    public void unbindsQqAndBindsItAgainThroughFastLogin() {
        logIn(5);
        AccountSafeActivity safe = openFromSettings();
        TextView qq = safe.findViewById(R.id.qqTxt);
        waitFor(() -> qq.getText().toString().equals("已绑定"));

        safe.findViewById(R.id.bindQQ).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertToast(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), "解绑成功");
        assertEquals("未绑定", qq.getText().toString());

        System.setProperty("umeng.openid", "qq-openid-5");
        safe.findViewById(R.id.bindQQ).performClick();
        Intent intent = nextStarted(safe, FastLoginActivity.class);
        assertEquals("qq", intent.getStringExtra("opentype"));
        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class, intent).setup().get();
        ((EditText) fast.findViewById(R.id.phoneEdit)).setText("13800000005");
        fast.findViewById(R.id.sendCodeTxt).performClick();
        waitFor(() -> ((TextView) fast.findViewById(R.id.sendCodeTxt)).getText().toString().endsWith("秒后重发"));
        ((EditText) fast.findViewById(R.id.codeEdit)).setText(server.lastSmsCode("13800000005"));
        assertToast(fast.findViewById(R.id.submitBtn), "绑定成功");

        AccountSafeActivity again = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        waitFor(() -> ((TextView) again.findViewById(R.id.qqTxt)).getText().toString().equals("已绑定"));
    }

    @Test
    public void cancelledAuthorisationBindsNothingAndPasswordChangeOpensReset() {
        logIn(1);
        AccountSafeActivity safe = openFromSettings();
        assertToast(safe.findViewById(R.id.bindWeChat), "授权失败");
        safe.findViewById(R.id.updatePwd).performClick();
        nextStarted(safe, ResetpdActivity.class);
    }
}
