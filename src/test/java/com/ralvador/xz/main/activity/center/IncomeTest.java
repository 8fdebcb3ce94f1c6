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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.utils.RuleDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class IncomeTest extends ServerTestBase {

    /** A form POST to the stand-in server, as the test's own client. */
    public static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the given one started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    public static String texts(View v) {
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The texts of row i of a list, bound by its own adapter. */
    @SuppressWarnings("unchecked")
    public static String row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return texts(h.itemView);
    }

    public static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the entry with this text in the dialog shown last. */
    public static void choose(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        waitFor(() -> true);
    }

    /** Turns the first wheel of the picker shown last to index i and confirms. */
    public static void pick(int i) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(root, v -> v instanceof NumberPicker)).setValue(i);
        choose("确定");
    }

    /** Sets the device clock the app reads to the server's (real) time, for the period filters. */
    public static void syncClock() {
        android.os.SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Waits for the SMS code the screen asks for, then types it. */
    public static void enterCode(Activity a, String phone, String before) {
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_info)).getText().toString().endsWith("秒后重发"));
        type(a, R.id.et_pwd, server.lastSmsCode(phone));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void incomeShowsBalanceAndOpensItsPages() throws Exception {
        logIn(2);
        MyInnerActivity inner = open(MyInnerActivity.class, null);
        waitFor(() -> inner.cur_credit != 0);
        float balance = inner.cur_credit;
        JsonObject me = new JsonParser().parse(post("api/courses/doAll?do=userInfo", "userId", "2"))
                .getAsJsonObject().getAsJsonObject("result");
        double expected = me.get("credit").getAsDouble() - me.get("withdraw").getAsDouble()
                - me.get("withdrawing").getAsDouble();
        assertEquals(expected, balance, 0.005);
        assertEquals(String.valueOf(balance), text(inner, R.id.accountMoneyTxt));
        click(inner, R.id.tiXianBtn);
        Intent withdraw = shadowOf(inner).getNextStartedActivity();
        assertEquals(TiXanActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(balance, withdraw.getFloatExtra("balance", 0), 0.001);

        click(inner, R.id.manageBtn);
        CourseManagerActivity manage = next(inner, CourseManagerActivity.class);
        RecyclerView courses = manage.findViewById(R.id.courseMangerView);
        waitFor(() -> courses.getAdapter().getItemCount() >= 4);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) all.append(row(courses, i));
        assertTrue(all.toString(), all.toString().contains("课程未发布|"));
        assertTrue(all.toString().contains("|请补充课程简介|"));
        assertTrue(all.toString().contains("课程审核中|"));
        assertTrue(all.toString().contains("UI设计实战|"));
        click(manage, R.id.close);
        assertEquals(View.GONE, manage.findViewById(R.id.markTxt).getVisibility());
    }

    @Test
    public void smallOrNoBalanceDoesNotOpenWithdraw() {
        logIn(5);
        MyInnerActivity inner = open(MyInnerActivity.class, null);
        click(inner, R.id.tiXianBtn);
        assertNull(shadowOf(inner).getNextStartedActivity());
        inner.cur_credit = 9.99f;
        click(inner, R.id.tiXianBtn);
        assertEquals("当前余额小于最小提现金额", toast());
        assertNull(shadowOf(inner).getNextStartedActivity());
    }

    @Test
    public void withdrawIsCheckedSentAndListed() {
        syncClock();
        logIn(2);
        TiXanActivity apply = open(TiXanActivity.class, new Intent().putExtra("balance", 50f));
        waitFor(() -> text(apply, R.id.cardNameTxt).equals("工商银行(1234)"));
        assertEquals("50.0", text(apply, R.id.tiXanAmountEdit));
        apply.findViewById(R.id.base_right_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        choose("知道了");
        click(apply, R.id.mustKnowTxt);
        next(apply, KnowRulesActivity.class);

        String[][] refused = {{"abc", "提现金额输入有误！"}, {"0", "提现金额输入有误！"}, {"9.5", "提现金额必须大于10元！"},
                {"99999", "可提现余额不足"}};
        for (String[] r : refused) {
            type(apply, R.id.tiXanAmountEdit, r[0]);
            click(apply, R.id.tiXianBtn);
            waitFor(() -> r[1].equals(toast()));
        }
        assertFalse(apply.isFinishing());
        type(apply, R.id.tiXanAmountEdit, "12.5");
        click(apply, R.id.tiXianBtn);
        waitFor(() -> "提现提交成功".equals(toast()));
        assertTrue(apply.isFinishing());

        TiXanMingXiActivity history = open(TiXanMingXiActivity.class, null);
        RecyclerView rows = history.findViewById(R.id.mingXiView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 3);
        assertTrue(row(rows, 0), row(rows, 0).matches("提现到工商银行\\(1234\\)\\(提现中\\)\\|.*\\|-12.50\\|"));
        // only the new one is from today
        history.findViewById(R.id.base_right_txt).performClick();
        pick(0);
        waitFor(() -> rows.getAdapter().getItemCount() >= 1 && rows.getAdapter().getItemCount() < 3);
    }

    @Test
    public void withdrawNeedsAMethod() {
        logIn(5);
        TiXanActivity apply = open(TiXanActivity.class, new Intent().putExtra("balance", 20f));
        waitFor(() -> "请先设置提现方式".equals(toast()));
        assertFalse(apply.findViewById(R.id.tiXianBtn).isEnabled());
    }

    @Test
    public void bindBankCardThenUnbind() {
        logIn(3);
        TiXanMethodActivity method = open(TiXanMethodActivity.class, null);
        waitFor(() -> method.findViewById(R.id.addCardLayout).getVisibility() == View.VISIBLE);
        click(method, R.id.addCardLayout);
        choose("银行卡");
        BindBankCardActivity bind = next(method, BindBankCardActivity.class);
        assertFalse(bind.findViewById(R.id.step2Btn).isEnabled());
        ((android.widget.CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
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
                banks.performItemClick(null, 1, 1);
                assertEquals("建设银行", text(bind, R.id.bankNameTxt));
            } else {
                type(bind, Integer.parseInt(f[0]), f[1]);
            }
        }
        click(bind, R.id.step2Btn);
        BindBankCardTwoActivity two = next(bind, BindBankCardTwoActivity.class);
        enterCode(two, "13800000003", null);
        waitFor(() -> "绑定成功".equals(toast()));
        click(two, R.id.tv_info);
        assertTrue(toast().endsWith("秒后重发"));
        TiXanMethodActivity shown = next(two, TiXanMethodActivity.class);
        waitFor(() -> text(shown, R.id.bankNumTxt).equals("**** **** ****2222"));
        assertEquals("建设银行", text(shown, R.id.BankNameTxt));

        click(shown, R.id.bankCardLayout);
        choose("解绑");
        String before = server.lastSmsCode("13800000003");
        TiXanDeleteActivity delete = next(shown, TiXanDeleteActivity.class);
        enterCode(delete, "13800000003", before);
        waitFor(() -> "解绑成功".equals(toast()));
        assertTrue(delete.isFinishing());
        shadowOf(shown).receiveResult(new Intent(shown, TiXanDeleteActivity.class), Activity.RESULT_CANCELED, null);
        waitFor(() -> shown.findViewById(R.id.addCardLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shown.findViewById(R.id.bankCardLayout).getVisibility());
    }

    @Test
    public void bindAlipay() {
        logIn(4);
        TiXanMethodActivity method = open(TiXanMethodActivity.class, null);
        waitFor(() -> method.findViewById(R.id.addCardLayout).getVisibility() == View.VISIBLE);
        click(method, R.id.addCardLayout);
        choose("支付宝");
        BindZhiFuBaoActivity bind = next(method, BindZhiFuBaoActivity.class);
        ((android.widget.CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        int[] ids = {R.id.realNameTxt, R.id.baoNumTxt, R.id.phoneNumTxt};
        String[] values = {"赵光", "zhaoguang@mail.example", "13800000004"};
        String[] checks = {"请输入真实姓名", "请输入支付宝账号", "请输入手机号"};
        for (int i = 0; i < ids.length; i++) {
            click(bind, R.id.step2Btn);
            assertEquals(checks[i], toast());
            type(bind, ids[i], values[i]);
        }
        click(bind, R.id.step2Btn);
        BindZhiFuBaoTwoActivity two = next(bind, BindZhiFuBaoTwoActivity.class);
        enterCode(two, "13800000004", null);
        waitFor(() -> "绑定成功".equals(toast()));
        TiXanMethodActivity shown = next(two, TiXanMethodActivity.class);
        waitFor(() -> text(shown, R.id.zhFuNumTxt).equals("zha****ple"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.cardLayout).getVisibility());
        type(two, R.id.et_pwd, server.lastSmsCode("13800000004"));
        waitFor(() -> "已绑定提现方式，请先解绑".equals(toast()));
    }

    @Test
    public void codeScreensNothingStartsOpen() {
        for (Class<? extends Activity> c : new Class[]{GetBankCodeActivity.class, GetDisBindActivity.class,
                ZhiFuBaoCodeActivity.class}) {
            Activity a = open(c, null);
            assertFalse(a.findViewById(R.id.step2Btn).isEnabled());
        }
    }
}
