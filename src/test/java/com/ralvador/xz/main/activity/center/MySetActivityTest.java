package com.ralvador.xz.main.activity.center;

import static com.ralvador.xz.main.activity.center.LoginActivityTest.assertToast;
import static com.ralvador.xz.main.activity.center.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MySetActivityTest extends ServerTestBase {

    @Test
    public void logsOutAndTheMeTabOffersLoginAgain() {
        logIn(1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("我的") != null);
        View me = home.getSupportFragmentManager().findFragmentByTag("我的").getView();
        TextView login = (TextView) me.findViewById(R.id.login);
        waitFor(() -> login.getText().toString().equals("小明"));
        me.findViewById(R.id.myset).performClick();
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class, nextStarted(home, MySetActivity.class))
                .setup().get();

        set.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出享作吗?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(set.isFinishing());

        controller.pause().resume();
        assertEquals("注册/登录", login.getText().toString());
        login.performClick();
        nextStarted(home, LoginMainActivity.class);
    }

    @Test
    public void logOutNeedsALoggedInUser() {
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        assertToast(set.findViewById(R.id.login), "您还未登录");
    }
}
