package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.CourseOrderActivity;
import com.ralvador.xz.main.fragment.FailedFragment;
import com.ralvador.xz.main.fragment.NoPayFragment;
import com.ralvador.xz.main.fragment.PayedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;


public class MyOrderActivityTest extends UserCentreTestBase {

    /** A fresh user, logged in, with a pending order for the seed course 3 (插画基础, 199). */
    private static void userWithPendingOrder() {
        assertTrue(api("api/courses/doAll?do=createOrder", "userId", freshUser(), "courseSetId", "3").contains("\"code\":0"));
    }

    private static RecyclerView list(MyOrderActivity page, Class<? extends Fragment> tab) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.payView);
            }
        }
        return null;
    }

    private static int rows(MyOrderActivity page, Class<? extends Fragment> tab) {
        RecyclerView list = list(page, tab);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static MyOrderActivity openOrders() {
        final MyOrderActivity page = open(MyOrderActivity.class);
        waitFor(() -> rows(page, NoPayFragment.class) == 1);
        return page;
    }

    @Test
    public void pendingOrderShowsItsDetailAndPaysUnpaidThenPaid() {
        userWithPendingOrder();
        MyOrderActivity page = openOrders();
        RecyclerView list = list(page, NoPayFragment.class);
        assertEquals("插画基础", text(list.getChildAt(0), R.id.orderNameTxt));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        final View shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        waitFor(() -> "插画基础".equals(text(shown, R.id.orderNameTxt)));
        assertEquals("199.00", text(shown, R.id.payMoneyTxt));

        list.getChildAt(0).findViewById(R.id.payNowTxt).performClick();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseOrderActivity.class.getName(), pay.getComponent().getClassName());
        final CourseOrderActivity order = Robolectric.buildActivity(CourseOrderActivity.class, pay).setup().get();
        order.findViewById(R.id.payNowTxt).performClick();
        waitFor(() -> "支付未完成，订单仍待支付".equals(toast()));
        assertEquals("待支付", text(order.getWindow().getDecorView(), R.id.text_status));

        server.paid = true;
        order.findViewById(R.id.payNowTxt).performClick();
        waitFor(() -> "已支付".equals(text(order.getWindow().getDecorView(), R.id.text_status)));
        final MyOrderActivity again = open(MyOrderActivity.class);
        ((TabLayout) again.findViewById(R.id.tb_layout)).getTabAt(1).select();
        waitFor(() -> rows(again, PayedFragment.class) == 1 && rows(again, NoPayFragment.class) == 0);
    }

    @Test
    public void closesAPendingOrderThenDeletesItFromTheClosedTab() {
        userWithPendingOrder();
        final MyOrderActivity page = openOrders();
        list(page, NoPayFragment.class).getChildAt(0).findViewById(R.id.deleteOrderTxt).performClick();
        clickInDialog("确定");
        assertEquals("关闭了插画基础", toast());
        waitFor(() -> rows(page, NoPayFragment.class) == 0);

        ((TabLayout) page.findViewById(R.id.tb_layout)).getTabAt(2).select();
        waitFor(() -> rows(page, FailedFragment.class) == 1);
        list(page, FailedFragment.class).getChildAt(0).findViewById(R.id.deleteOrderTxt).performClick();
        clickInDialog("确定");
        assertEquals("删除了插画基础", toast());
        waitFor(() -> rows(page, FailedFragment.class) == 0);
    }
}
