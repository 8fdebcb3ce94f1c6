package com.ralvador.xz.main.activity.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvador.xz.ServerTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Helpers of the user-centre tests: server calls that set up data, pickers, dialogs, rows, toasts. */
public abstract class UserCentreTestBase extends ServerTestBase {

    /** Logs in a new user with nothing collected, followed, bought or learned; answers the id. */
    public static String freshUser() {
        int id = backend.TestCourses.user(server);
        logIn(id);
        return "" + id;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The class name of the screen the activity started last. */
    public static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    public static String api(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build())
                    .build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the app's external folders a state (Robolectric reports none), e.g. Environment.MEDIA_MOUNTED. */
    public static void storage(String state) {
        for (java.io.File dir : RuntimeEnvironment.getApplication().getExternalFilesDirs(null)) {
            ShadowEnvironment.setExternalStorageState(dir, state);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows the number of rows. */
    public static RecyclerView rows(final RecyclerView list, final int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows);
        return list;
    }

    /** Presses the neutral button (删除) of the latest AlertDialog. */
    public static void neutral() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** Turns the wheels of the open picker to the given values (as a swipe does) and confirms. */
    public static void pick(int... values) throws Exception {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        int i = 0;
        for (View v : all(root)) {
            if (v instanceof NumberPicker && i < values.length) {
                set.invoke(v, values[i++], true);
            }
        }
        click(root, "确定");
    }

    /** Clicks the view under root that shows the text. */
    public static void click(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    public static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
