package com.ralvador.xz.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MineActivity;
import com.ralvador.xz.main.activity.center.MyOrderActivity;
import com.ralvador.xz.main.activity.center.UserCentreTestBase;
import com.ralvador.xz.main.bean.UserInfoBean;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;

public class MeFragmentTest extends UserCentreTestBase {

    private static HomeActivity meTab() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> true);
        return home;
    }

    @Test
    public void headerShowsTheTeachersProfileJobBadgeAndIncomeAndOpensTheEditor() {
        logIn(3);
        HomeActivity home = meTab();
        final View tab = home.getWindow().getDecorView();
        waitFor(() -> text(tab, R.id.login).equals("李老师"));
        assertEquals("插画师，喜欢画猫", text(tab, R.id.signature));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.job).getVisibility());
        assertEquals("插画师", text(tab, R.id.job));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.isauth).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.auth_1).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.auth_2).getVisibility());
        assertEquals("1", text(tab, R.id.fans_number));

        tab.findViewById(R.id.head_logo).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("插画师", ((UserInfoBean.ResultBean) editor.getSerializableExtra("user")).getJob());
    }

    @Test
    public void signedOutShowsTheLoginPromptAndEntriesLeadToLogin() {
        HomeActivity home = meTab();
        View tab = home.getWindow().getDecorView();
        assertEquals("注册/登录", text(tab, R.id.login));
        assertEquals("0", text(tab, R.id.follow_number));
        assertEquals(View.GONE, tab.findViewById(R.id.job).getVisibility());
        tab.findViewById(R.id.myorder).performClick();
        assertEquals(LoginMainActivity.class.getName(), next(home));
        logIn(1);
        tab.findViewById(R.id.myorder).performClick();
        assertEquals(MyOrderActivity.class.getName(), next(home));
    }
}
