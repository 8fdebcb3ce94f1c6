package com.ralvador.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import backend.StubServer;
import backend.TestCourses;
import backend.TestVideos;

import com.andbase.library.db.orm.dao.AbDBDaoImpl;
import com.andbase.library.db.orm.helper.AbSDDBHelper;
import com.google.gson.JsonParser;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.model.LocalCourse;
import com.ralvador.xz.main.model.LocalHot;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the stand-in server once per sandbox, points BASE_URL at it, and holds the helpers every test shares:
 * server calls, own users, waiting on the main looper, opening screens, toasts, texts, dialogs and touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** The app's database file (deleted before each test). */
    public static final String DB = "/data/data/com.ralvador.xz/databases/xz.db";
    protected static final TestServer server = start(new TestServer());
    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 50000000);
    private static final OkHttpClient client = new OkHttpClient();
    private static final List<String> videos = new ArrayList<>();
    private static OkHttpClient appClient;

    /** The stand-in server with payment switchable to paid: the one place that may do it is here, among the tests. */
    public static class TestServer extends StubServer {
        public volatile boolean paid;

        TestServer() {
            super(0);
        }

        @Override
        protected boolean pay(String orderId, String payType, double amount) {
            return paid;
        }
    }

    private static TestServer start(TestServer s) {
        try {
            s.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        new File(DB).getParentFile().mkdirs(); // the app's hard-coded database folder
        System.setProperty("xz.base.url", s.baseUrl());
        return s;
    }

    @Before
    public void freshDatabase() {
        server.paid = false;
        new File(DB).delete();
    }

    /**
     * Lets the app's requests of this test finish (their answers are then dropped with the looper's queue), so
     * that none lands in the next test; takes out the test's own courses, coupons and videos.
     */
    @After
    public void settle() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 10000; calls.runningCallsCount() + calls.queuedCallsCount() > 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        TestCourses.removeAll(server);
        TestVideos.remove(server, videos);
        videos.clear();
        System.clearProperty("umeng.openid");
        System.clearProperty("umeng.name");
    }

    /** Stores user N as the logged-in user, as the login screens do. */
    protected static User logIn(int userId) {
        User user = new User();
        user.setUserId(userId);
        user.setNickname("user" + userId);
        MyApplication.getInstance().putUser(user);
        return user;
    }

    /** A phone number no account has yet. */
    public static String freshPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** Registers the phone (password 123456) through the server's API; answers the new user's id. */
    public static int register(String phone) {
        api("api/mobile_code", "mobile", phone, "type", "register");
        String out = api("api/register_xz", "mobile", phone, "password", "123456", "mobile_code",
                server.lastSmsCode(phone));
        return new JsonParser().parse(out).getAsJsonObject().get("userId").getAsInt();
    }

    /** A new user of that phone with nothing collected, followed, bought or learned, logged in; answers the id. */
    public static int newUser(String phone) {
        int id = register(phone);
        logIn(id);
        return id;
    }

    public static int newUser() {
        return newUser(freshPhone());
    }

    /** n published videos of the owner, after every other in the lists, taken out after the test; answers their ids. */
    public static List<String> videos(int owner, int n) {
        List<String> ids = TestVideos.add(server, owner, n);
        videos.addAll(ids);
        return ids;
    }

    /** The stand-in server's answer to a form POST to path (a query may follow it), as the test's own client. */
    public static String api(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        try {
            // a fresh connection each time: a kept one the server has dropped would make OkHttp send it again
            return client.newCall(new Request.Builder().url(server.baseUrl() + path).header("Connection", "close")
                    .post(form.build()).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * From now on in this test (or until online()), every request the app sends fails as with no network: its
     * callback's onError runs. Each test's app starts with its own client again.
     */
    public static void offline() {
        offline("");
    }

    /** offline() for the requests whose path ends so (e.g. "chapter") alone. */
    public static void offline(String pathEnd) {
        OkHttpClient app = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(app.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(pathEnd)) throw new java.io.IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        appClient = app;
    }

    /** Ends offline(): the app's requests reach the stand-in server again. */
    public static void online() {
        OkHttpUtils.initClient(appClient);
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until every request the app has sent is answered and the answers are handled. */
    public static void answered() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        waitFor(() -> true); // the last answer, posted to the main thread
    }

    /** waitFor, letting frames (layout passes) run meanwhile. */
    public static void laidOut(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** Lets the main looper's clock run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen (set up) with the intent copied through a Parcel, as the system does. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        Intent copy = null;
        if (intent != null) {
            Parcel p = Parcel.obtain();
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            copy = Intent.CREATOR.createFromParcel(p);
            p.recycle();
        }
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** Waits for the next activity started, checks it is of the type and answers its intent. */
    public static Intent next(Class<?> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the next activity started, checked to be of the type. */
    public static <T extends Activity> T openNext(Class<T> type) {
        return open(type, next(type));
    }

    /** The intent shared, when the next activity started is Android's share sheet. */
    public static Intent nextShare() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        return i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with this text. */
    public static void toast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Clicks (or types into) the view, waits for the toast it leads to and checks its text against the pattern. */
    public static void assertToast(View view, String pattern) {
        ShadowToast.reset();
        view.performClick();
        assertLatestToast(pattern);
    }

    public static void assertToastOnTyping(TextView view, String typed, String pattern) {
        ShadowToast.reset();
        view.setText(typed);
        assertLatestToast(pattern);
    }

    private static void assertLatestToast(String pattern) {
        waitFor(() -> toast() != null);
        assertTrue(toast(), toast().matches(pattern));
    }

    /** On a phone and password form (username, userpassword, btn_login): each check in turn, then the last answer. */
    public static void formChecks(Activity a, String badPhone, String phone, String badPassword, String password,
            String last) {
        View next = a.findViewById(R.id.btn_login);
        assertToast(next, "请输入手机号码");
        type(a, R.id.username, badPhone);
        assertToast(next, "手机号码格式不正确");
        type(a, R.id.username, phone);
        assertToast(next, "请输入密码");
        type(a, R.id.userpassword, badPassword);
        assertToast(next, "密码请输入6-12位字符");
        type(a, R.id.userpassword, password);
        assertToast(next, last);
    }

    /** On an SMS code screen (et_pwd, tv_info): a wrong code, a resend while counting down, a code typed too late. */
    public static void codeChecks(Activity a, int resend) {
        TextView code = a.findViewById(R.id.et_pwd);
        assertToastOnTyping(code, "000000", "验证码错误");
        assertToast(a.findViewById(resend), "\\d+秒后重发");
        idleFor(61000);
        assertEquals("重新获取验证码", text(a, R.id.tv_info));
        assertToastOnTyping(code, "111111", "验证码已过期，请重新发送验证码");
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view of the id and lets the main looper run. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** The visible texts under the view, each followed by |. */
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

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list shows the number of rows. */
    public static RecyclerView rows(RecyclerView list, int rows) {
        waitFor(() -> count(list) == rows && list.getChildCount() == rows);
        return list;
    }

    /** The row at position n of the list, once laid out. */
    public static View row(RecyclerView list, int n) {
        laidOut(() -> list.findViewHolderForAdapterPosition(n) != null);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** The texts of row i of a list, bound by its own adapter. */
    public static String rowText(RecyclerView list, int i) {
        return texts(bind(list, null, i).itemView);
    }

    /** Binds the holder (a fresh one of the row's type if null) to row i through the list's own adapter, as
     * scrolling reuses one; answers it. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView list, RecyclerView.ViewHolder h, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        h = h != null ? h : a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h;
    }

    /** Checks that each row of the list, bound into a holder that showed another row (as a reused row is), shows the
     * texts it shows in a fresh holder. */
    public static void assertReusedRowsShowTheirOwn(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            for (int before = 0; before < a.getItemCount(); before++) {
                if (a.getItemViewType(before) != a.getItemViewType(i)) continue;
                RecyclerView.ViewHolder h = bind(list, bind(list, null, before), i);
                assertEquals("row " + i + " after row " + before, rowText(list, i), texts(h.itemView));
            }
        }
    }

    /** From now on, what the adapter tells its list, in order: "all|" for a whole change, "changed S+N|" and
     * "inserted S+N|" for a range. */
    public static StringBuilder notices(RecyclerView.Adapter<?> a) {
        StringBuilder told = new StringBuilder();
        a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.append("all|");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.append("changed " + start + "+" + count + "|");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.append("inserted " + start + "+" + count + "|");
            }
        });
        return told;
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
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
        waitFor(() -> true);
    }

    /** Presses the neutral button of the latest AlertDialog. */
    public static void neutral() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** Turns the wheels of the open picker to the given values (as a swipe does) and confirms. */
    public static void pick(int... values) throws Exception {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        for (int i = 0; i < values.length; i++) {
            int n = i;
            int[] seen = {0};
            set.invoke(find(root, v -> v instanceof NumberPicker && seen[0]++ == n), values[i], true);
        }
        choose("确定");
    }

    /** Answers the content picker the activity started last with a file of these bytes. */
    public static void pickFile(Activity a, String name, byte[] content) {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Gives the app's external folders a state (Robolectric reports none), e.g. Environment.MEDIA_MOUNTED. */
    public static void storage(String state) {
        for (java.io.File dir : RuntimeEnvironment.getApplication().getExternalFilesDirs(null)) {
            ShadowEnvironment.setExternalStorageState(dir, state);
        }
    }

    /** Sets the device clock the app reads to the server's (real) time, for the period filters. */
    public static void syncClock() {
        SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
    }

    /** A finger drag from fromY to toY over the view. */
    public static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, x, fromY + (toY - fromY) * Math.min(i, 5) / 5, 0));
        }
    }

    /** The drag once with no network (its answer is the failure), then once more with it. */
    public static void dragAgainAfterAFailure(View v, float fromY, float toY) {
        offline();
        drag(v, fromY, toY);
        answered();
        online();
        drag(v, fromY, toY);
    }

    /** Makes the active network of that type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE), connected. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Stores the settings' WIFI-only switches (1 on). */
    public static void config(int view, int download) {
        Config c = new Config();
        c.isWifiView = view;
        c.isWifiDownload = download;
        MyApplication.getInstance().setConfig(c);
    }

    private static <T> AbDBDaoImpl<T> table(Class<T> c) {
        return new AbDBDaoImpl<>(new AbSDDBHelper(MyApplication.sContext, new File(DB).getParent() + "/", "xz.db",
                null, 1, new Class[]{LocalHot.class, LocalCourse.class}), c);
    }

    /** Stores the row (a LocalHot or LocalCourse) in the app's table, as its screens do. */
    @SuppressWarnings("unchecked")
    public static <T> void insert(T row) {
        AbDBDaoImpl<T> t = table((Class<T>) row.getClass());
        t.startWritableDatabase(false);
        t.insert(row);
        t.closeDatabase();
    }

    /** The rows of the app's table of LocalHot or LocalCourse. */
    public static <T> List<T> stored(Class<T> c) {
        AbDBDaoImpl<T> t = table(c);
        t.startReadableDatabase();
        List<T> rows = t.queryList();
        t.closeDatabase();
        return rows;
    }

    /** A short touch, which is how SwitchButton toggles (it ignores performClick). */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(1000);
    }
}
