/*
 * Tests the income area: the balance screen and its links, the withdrawal form with its amount
 * checks and history, and binding or unbinding a bank card or Alipay account through SMS codes.
 * The expected balance is worked out from the server's own user record fetched through api, not
 * from the screen. enterCode is shared by the code screens. It waits for a newly sent code, proves
 * a wrong one is refused while the screen stays open, then types the real one and leaves the
 * screen to finish.
 */
package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.utils.RuleDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IncomeTest extends ServerTestBase {

    /** Waits for the SMS code the screen asks for, types a wrong one (refused: the screen stays), then the right one. */
    private static void enterCode(Activity a, String phone, String before) {
        // before is the code already seen for this phone, or null for a first send, so the wait
        // only ends once a different, newly sent code exists.
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        // The countdown text shows the screen also took the send as successful.
        waitFor(() -> text(a, R.id.tv_info).endsWith("秒后重发"));
        // The wrong code is 000000 unless that happens to be the real one, in which case 111111;
        // for a real code 482913 the test types 000000.
        type(a, R.id.et_pwd, server.lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        // After the refused request is answered, the screen must neither finish nor start another
        // activity.
        answered();
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, R.id.et_pwd, server.lastSmsCode(phone));
    }

    @Test
    public void incomeShowsBalanceAndOpensItsPages() {
        logIn(2);
        MyInnerActivity inner = open(MyInnerActivity.class, null);
        // cur_credit is 0 until the user info arrives, so a non-zero value marks the load, which
        // holds only because user 2 has a non-zero balance.
        waitFor(() -> inner.cur_credit != 0);
        float balance = inner.cur_credit;
        JsonObject me = new JsonParser().parse(api("api/courses/doAll?do=userInfo", "userId", "2"))
                .getAsJsonObject().getAsJsonObject("result");
        // Expected balance is credit minus withdraw minus withdrawing; credit 100, withdraw 30 and
        // withdrawing 20 give 50. The screen's float is compared with a 0.005 tolerance because it
        // lost precision from the double.
        double expected = me.get("credit").getAsDouble() - me.get("withdraw").getAsDouble()
                - me.get("withdrawing").getAsDouble();
        assertEquals(expected, balance, 0.005);
        // The label is exactly String.valueOf of the float, so a balance of 50 shows 50.0.
        assertEquals(String.valueOf(balance), text(inner, R.id.accountMoneyTxt));
        click(inner, R.id.tiXianBtn);
        // The withdraw button passes the same balance as a float extra named balance.
        assertEquals(balance, next(TiXanActivity.class).getFloatExtra("balance", 0), 0.001);

        click(inner, R.id.manageBtn);
        CourseManagerActivity manage = openNext(CourseManagerActivity.class);
        RecyclerView courses = manage.findViewById(R.id.courseMangerView);
        // At least four rows are awaited because four different course states are looked for
        // below.
        waitFor(() -> courses.getAdapter().getItemCount() >= 4);
        StringBuilder all = new StringBuilder();
        // The rows' texts are joined into one string so each state is found wherever its row sits;
        // the first assert prints the whole string on failure.
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) all.append(rowText(courses, i));
        assertTrue(all.toString(), all.toString().contains("课程未发布|"));
        assertTrue(all.toString().contains("|请补充课程简介|"));
        assertTrue(all.toString().contains("课程审核中|"));
        assertTrue(all.toString().contains("UI设计实战|"));
        click(manage, R.id.close);
        assertEquals(View.GONE, manage.findViewById(R.id.markTxt).getVisibility());
    }

    @Test
    public void smallOrNoBalanceDoesNotOpenWithdraw() {
        newUser();
        MyInnerActivity inner = open(MyInnerActivity.class, null);
        click(inner, R.id.tiXianBtn);
        // A new user's zero balance makes the button start nothing.
        assertNull(shadowOf(inner).getNextStartedActivity());
        // 9.99 is written straight into the field to test the value just under the minimum without
        // funding an account.
        inner.cur_credit = 9.99f;
        click(inner, R.id.tiXianBtn);
        assertEquals("当前余额小于最小提现金额", toast());
        assertNull(shadowOf(inner).getNextStartedActivity());
    }

    @Test
    public void withdrawIsCheckedSentAndListed() throws Exception {
        // The clock is synced so the history's date filter below counts the new withdrawal as
        // today's.
        syncClock();
        logIn(2);
        TiXanActivity apply = open(TiXanActivity.class, new Intent().putExtra("balance", 50f));
        // User 2 already has a bank card bound, shown with its last four digits once loaded.
        waitFor(() -> text(apply, R.id.cardNameTxt).equals("工商银行(1234)"));
        // The balance extra of 50 is prefilled as 50.0.
        assertEquals("50.0", text(apply, R.id.tiXanAmountEdit));
        apply.findViewById(R.id.base_right_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        choose("知道了");
        click(apply, R.id.mustKnowTxt);
        next(KnowRulesActivity.class);

        // Each amount is refused with its own message: non-numeric text and zero as bad input, 9.5
        // as not above 10, 99999 as more than the 50 balance; none closes the screen.
        String[][] refused = {{"abc", "提现金额输入有误！"}, {"0", "提现金额输入有误！"}, {"9.5", "提现金额必须大于10元！"},
                {"99999", "可提现余额不足"}};
        for (String[] r : refused) {
            type(apply, R.id.tiXanAmountEdit, r[0]);
            click(apply, R.id.tiXianBtn);
            toast(r[1]);
        }
        assertFalse(apply.isFinishing());
        // 12.5 is above 10 and within 50, so it is sent and the screen closes.
        type(apply, R.id.tiXanAmountEdit, "12.5");
        click(apply, R.id.tiXianBtn);
        toast("提现提交成功");
        assertTrue(apply.isFinishing());

        TiXanMingXiActivity history = open(TiXanMingXiActivity.class, null);
        RecyclerView rows = history.findViewById(R.id.mingXiView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 3);
        // The newest row comes first and shows the bank, the pending state and -12.50 with two
        // decimals; at least three rows means older withdrawals of user 2 are listed too.
        assertTrue(rowText(rows, 0), rowText(rows, 0).matches("提现到工商银行\\(1234\\)\\(提现中\\)\\|.*\\|-12.50\\|"));
        // only the new one is from today
        history.findViewById(R.id.base_right_txt).performClick();
        // Picking the first filter option must leave between one and three rows, fewer than the
        // full history.
        pick(0);
        waitFor(() -> rows.getAdapter().getItemCount() >= 1 && rows.getAdapter().getItemCount() < 3);
    }

    @Test
    public void withdrawNeedsAMethod() {
        newUser();
        TiXanActivity apply = open(TiXanActivity.class, new Intent().putExtra("balance", 20f));
        // A new user has no withdrawal method, so opening the form toasts and disables the button.
        toast("请先设置提现方式");
        assertFalse(apply.findViewById(R.id.tiXianBtn).isEnabled());
    }

    @Test
    public void bindBankCardThenUnbind() {
        String phone = freshPhone();
        newUser(phone);
        TiXanMethodActivity method = open(TiXanMethodActivity.class, null);
        waitFor(() -> method.findViewById(R.id.addCardLayout).getVisibility() == View.VISIBLE);
        click(method, R.id.addCardLayout);
        choose("银行卡");
        BindBankCardActivity bind = openNext(BindBankCardActivity.class);
        assertFalse(bind.findViewById(R.id.step2Btn).isEnabled());
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        // Each row holds a view id as text, a value and the message expected while that field is
        // empty; "0" marks the bank, chosen from a dialog instead of typed. Row order must match
        // the screen's check order.
        String[][] fields = {{"" + R.id.realNameTxt, "李明", "请输入姓名"}, {"" + R.id.cardNumTxt, "6217000011112222", "请输入银行卡号"},
                {"0", "", "请选择银行"}, {"" + R.id.bankLocationTxt, "北京市海淀区", "请输入开户行所在地区"},
                {"" + R.id.bankLocNameTxt, "中关村支行", "请选择开户行支行名称"}};
        for (String[] f : fields) {
            click(bind, R.id.step2Btn);
            assertEquals(f[2], toast());
            if (f[0].equals("0")) {
                click(bind, R.id.selectBankRelative);
                waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
                // Row 1 of the bank list is 建设银行, so this depends on the list order.
                banks.performItemClick(null, 1, 1);
                assertEquals("建设银行", text(bind, R.id.bankNameTxt));
            } else {
                type(bind, Integer.parseInt(f[0]), f[1]);
            }
        }
        click(bind, R.id.step2Btn);
        BindBankCardTwoActivity two = openNext(BindBankCardTwoActivity.class);
        // A fresh phone has no earlier code, so before is null.
        enterCode(two, phone, null);
        toast("绑定成功");
        // Tapping resend while the countdown runs only toasts the remaining seconds.
        click(two, R.id.tv_info);
        assertTrue(toast().endsWith("秒后重发"));
        TiXanMethodActivity shown = openNext(TiXanMethodActivity.class);
        // The card number keeps only its last four digits: 6217000011112222 shows as **** ****
        // ****2222.
        waitFor(() -> text(shown, R.id.bankNumTxt).equals("**** **** ****2222"));
        assertEquals("建设银行", text(shown, R.id.BankNameTxt));

        click(shown, R.id.bankCardLayout);
        choose("解绑");
        // The bind code is kept so enterCode waits for the unbind screen to send a different one.
        String before = server.lastSmsCode(phone);
        TiXanDeleteActivity delete = openNext(TiXanDeleteActivity.class);
        enterCode(delete, phone, before);
        toast("解绑成功");
        assertTrue(delete.isFinishing());
        // Even a cancelled result makes the method screen reload from the server and show the
        // add-card layout again.
        shadowOf(shown).receiveResult(new Intent(shown, TiXanDeleteActivity.class), Activity.RESULT_CANCELED, null);
        waitFor(() -> shown.findViewById(R.id.addCardLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shown.findViewById(R.id.bankCardLayout).getVisibility());
    }

    @Test
    public void bindAlipay() {
        String phone = freshPhone();
        newUser(phone);
        TiXanMethodActivity method = open(TiXanMethodActivity.class, null);
        waitFor(() -> method.findViewById(R.id.addCardLayout).getVisibility() == View.VISIBLE);
        click(method, R.id.addCardLayout);
        choose("支付宝");
        BindZhiFuBaoActivity bind = openNext(BindZhiFuBaoActivity.class);
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        // The three arrays run in parallel, in the order the screen checks its fields.
        int[] ids = {R.id.realNameTxt, R.id.baoNumTxt, R.id.phoneNumTxt};
        String[] values = {"赵光", "zhaoguang@mail.example", phone};
        String[] checks = {"请输入真实姓名", "请输入支付宝账号", "请输入手机号"};
        for (int i = 0; i < ids.length; i++) {
            click(bind, R.id.step2Btn);
            assertEquals(checks[i], toast());
            type(bind, ids[i], values[i]);
        }
        click(bind, R.id.step2Btn);
        Intent second = next(BindZhiFuBaoTwoActivity.class);
        offline(); // a code typed before the phone is known and a code sent
        // Typing a code into a screen opened offline gets the expired-code message.
        type(open(BindZhiFuBaoTwoActivity.class, second), R.id.et_pwd, "123456");
        assertEquals("验证码已过期，请重新发送验证码", toast());
        online();
        // A new instance is opened online for the real binding.
        BindZhiFuBaoTwoActivity two = open(BindZhiFuBaoTwoActivity.class, second);
        enterCode(two, phone, null);
        toast("绑定成功");
        TiXanMethodActivity shown = openNext(TiXanMethodActivity.class);
        waitFor(() -> text(shown, R.id.zhFuNumTxt).equals("zha****ple"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.cardLayout).getVisibility());
        // Typing a valid code again on the still-open screen is refused because a method is
        // already bound.
        type(two, R.id.et_pwd, server.lastSmsCode(phone));
        toast("已绑定提现方式，请先解绑");
    }

    @Test
    public void codeScreensNothingStartsOpen() {
        // Each code screen opened without extras starts with step2Btn disabled.
        for (Class<? extends Activity> c : new Class[]{GetBankCodeActivity.class, GetDisBindActivity.class,
                ZhiFuBaoCodeActivity.class}) {
            assertFalse(open(c, null).findViewById(R.id.step2Btn).isEnabled());
        }
    }
}
