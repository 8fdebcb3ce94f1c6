package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.TicketHelpActivity;

import org.junit.Test;

import backend.TestCourses;

public class MyCouponActivityTest extends UserCentreTestBase {

    private static final String DATES = "\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}";

    private static void redeem(MyCouponActivity page, String code, String expected) {
        ((EditText) page.findViewById(R.id.ticketCodeEdit)).setText(code);
        page.findViewById(R.id.exchangeBtn).performClick();
        waitFor(() -> expected.equals(toast()));
    }

    @Test
    public void listsCouponsRedeemsACodeAndOpensTheRules() {
        int user = Integer.parseInt(freshUser());
        TestCourses.coupon(server, user, "20", "100", false, false);
        TestCourses.coupon(server, user, "5", null, true, false);
        int free = TestCourses.coupon(server, 0, "30", null, false, false);
        MyCouponActivity page = open(MyCouponActivity.class);
        RecyclerView list = rows((RecyclerView) page.findViewById(R.id.ticketView), 2);
        assertEquals("满100元减20元", text(list.getChildAt(0), R.id.xianZhiTxt));
        assertEquals("已兑换", text(list.getChildAt(0), R.id.useTxt));
        assertTrue(text(list.getChildAt(0), R.id.useDateTxt).matches(DATES));
        assertEquals("立减5元", text(list.getChildAt(1), R.id.xianZhiTxt));
        assertEquals("已过期", text(list.getChildAt(1), R.id.useTxt));

        redeem(page, "T" + free, "兑换成功");
        rows(list, 3);
        assertEquals("立减30元", text(list.getChildAt(2), R.id.xianZhiTxt));
        assertTrue(text(list.getChildAt(2), R.id.useDateTxt), text(list.getChildAt(2), R.id.useDateTxt).matches(DATES));

        page.findViewById(R.id.base_right_txt).performClick();
        assertEquals(TicketHelpActivity.class.getName(), next(page));
    }

    @Test
    public void eachRedeemAnswerShowsItsText() {
        int mine = TestCourses.coupon(server, Integer.parseInt(freshUser()), "10", null, false, false);
        MyCouponActivity page = open(MyCouponActivity.class);
        page.findViewById(R.id.exchangeBtn).performClick();
        assertEquals("请输入优惠码", toast());
        redeem(page, "T" + mine, "该优惠码已兑换");
        redeem(page, "TAKEN15", "优惠码已被使用");
        redeem(page, "LATE8", "兑换失败");
        redeem(page, "a!", "优惠码不正确");
        redeem(page, "NOSUCH99", "优惠码不存在");
        logIn(999999);
        redeem(page, "NEW10", "您暂未登录，请登录后尝试此操作");
    }
}
