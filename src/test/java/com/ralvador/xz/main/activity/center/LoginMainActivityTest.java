package com.ralvador.xz.main.activity.center;

import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** QQ / WeChat login through the Umeng stand-in (an openid bound to no account: FastLoginActivityTest). */
public class LoginMainActivityTest extends ServerTestBase {

    @After
    public void clearUmeng() {
        System.clearProperty("umeng.openid");
    }

    @Test
    public void boundQqOpenidLogsIn() {
        System.setProperty("umeng.openid", "qq-openid-5");
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        assertToast(main.findViewById(R.id.pack_qq), "登录成功");
        assertEquals("5", MyApplication.getInstance().getUser_2().getUserIdStr());
        assertEquals("小红", MyApplication.getInstance().getUserName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledSignInLogsNobodyIn() {
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        assertToast(main.findViewById(R.id.pack_wx), "登录失败");
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(!main.isFinishing());
    }
}
