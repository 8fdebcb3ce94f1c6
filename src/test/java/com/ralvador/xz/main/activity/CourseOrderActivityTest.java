/*
 * Drives a course purchase end to end against the test server. A new user opens a course's detail
 * screen, starts an order, picks a coupon in SelectTicketActivity and pays. Each activity is
 * opened on its own, so any result one screen returns to another is delivered by hand with
 * Robolectric's receiveResult. The first test needs the server to report the first payment as
 * unpaid, then sets server.paid to let the second one through. The second test checks that
 * SelectTicketActivity refuses three kinds of coupon and stays open.
 */
package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.TestCourses;

import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.course.CoursePlayActivity;
import com.ralvador.xz.main.activity.course.CourseTestBase;
import com.ralvador.xz.main.bean.CategoryBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CourseOrderActivityTest extends CourseTestBase {

    @Test
    public void buysACourseWithACouponAndStaysUnpaidUntilPaymentGoesThrough() {
        int me = newUser();
        int course = TestCourses.course(server, 3, 199);
        // The flags are (expired, used), as the second test shows. The coupon takes 30 off with a
        // minimum of 100, and 199 ≥ 100, so the total becomes 199 − 30 = 169.00.
        int coupon = TestCourses.coupon(server, me, "30", "100", false, false);
        ActivityController<CourseDetailActivity> detail = detail(course);
        detail.get().findViewById(R.id.start).performClick();
        CourseOrderActivity order = open(CourseOrderActivity.class, next(CourseOrderActivity.class));
        assertEquals("测试课程" + course, text(order, R.id.title));
        assertEquals("￥199.00", text(order, R.id.priceTxt));
        assertEquals("￥199.00", text(order, R.id.totalPriceTxt));

        order.findViewById(R.id.ticketLayout).performClick();
        Intent choose = next(SelectTicketActivity.class);
        SelectTicketActivity select = open(SelectTicketActivity.class, choose);
        row(select.findViewById(R.id.ticketView), 0).performClick();
        assertTrue(select.isFinishing());
        // Hands the chosen coupon back to the order screen as an activity result; without this the
        // order would still show ￥199.00.
        shadowOf(order).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("测试券" + coupon, text(order, R.id.ticketTxt));
        assertEquals("￥169.00", text(order, R.id.totalPriceTxt));

        // the billing stand-in answers unpaid: the order stays pending
        order.findViewById(R.id.payNowTxt).performClick();
        toast("支付未完成，订单仍待支付");
        assertEquals("待支付", text(order, R.id.text_status));
        // The server already holds the created order at the discounted amount, though it is
        // unpaid.
        assertTrue(api("api/courses/doAll?do=myOrder&type=created&userId=" + me).contains("\"pay_amount\":\"169.00\""));

        // With paid set, the next press succeeds, and the status changes asynchronously, hence the
        // waitFor.
        server.paid = true;
        order.findViewById(R.id.payNowTxt).performClick();
        waitFor(() -> text(order, R.id.text_status).equals("已支付"));
        Intent success = next(PaySuccessActivity.class);
        // The coupon is marked used only after the payment goes through.
        assertTrue(api("api/myUsingCoupons?userId=" + me).contains("\"status\":\"used\""));
        PaySuccessActivity done = open(PaySuccessActivity.class, success);
        done.findViewById(R.id.titleLeftIV).performClick();
        assertEquals("支付成功", shadowOf(done).getResultIntent().getStringExtra("result"));
        // The back arrow on the success screen returns result "支付成功", and feeding it back makes
        // the order screen finish.
        shadowOf(order).receiveResult(success, Activity.RESULT_OK, shadowOf(done).getResultIntent());
        assertTrue(order.isFinishing());

        // the chapter list fetched again for the buyer holds the paid lesson's video
        tapLesson(openDetail(course).findViewById(R.id.expend_list), 0, 1);
        Intent play = next(CoursePlayActivity.class);
        // Once the course is bought, the refetched chapter list gives the tapped lesson a playable
        // .mp4 URL.
        assertTrue(((CategoryBean) play.getSerializableExtra("itemClickGoods")).videoUrl.endsWith(".mp4"));
    }

    @Test
    public void refusesCouponsUnderTheirMinimumExpiredOrUsed() {
        int me = newUser();
        TestCourses.coupon(server, me, "50", "200", false, false);
        TestCourses.coupon(server, me, "10", null, true, false);
        TestCourses.coupon(server, me, "10", null, false, true);
        // The money extra is the order total the coupons are checked against: 199 is below the 200
        // minimum, so the first coupon is refused.
        SelectTicketActivity select = open(SelectTicketActivity.class, new Intent().putExtra("money", 199f));
        String[] refusals = {"满200元才可以使用", "已过期", "已使用"};
        // Rows are expected in creation order, matching the refusal texts one for one.
        for (int i = 0; i < 3; i++) {
            row(select.findViewById(R.id.ticketView), i).performClick();
            assertEquals(refusals[i], toast());
        }
        // None of the refused rows closes the screen.
        assertFalse(select.isFinishing());
    }
}
