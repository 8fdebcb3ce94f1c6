package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TongZhiActivityTest extends ServerTestBase {
    private static final int[] SWITCHES = {R.id.zanBtn, R.id.pingLunBtn, R.id.guaZhuBtn, R.id.collectBtn, R.id.courseBtn};

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the screen and waits until the server's settings are shown and the switches listen (2 s on). */
    private static TongZhiActivity open(Intent intent, boolean... expected) {
        TongZhiActivity a = Robolectric.buildActivity(TongZhiActivity.class, intent).setup().get();
        waitFor(() -> {
            for (int i = 0; i < SWITCHES.length; i++) {
                if (((SwitchButton) a.findViewById(SWITCHES[i])).isChecked() != expected[i]) return false;
            }
            return true;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return a;
    }

    @Test
    public void eachSwitchChangeIsSavedOnTheServer() {
        logIn(3);
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.TongZhiLayout).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(TongZhiActivity.class.getName(), next.getComponent().getClassName());

        TongZhiActivity a = open(next, true, true, true, true, true);
        tap(a.findViewById(R.id.pingLunBtn));
        tap(a.findViewById(R.id.courseBtn));
        // what a fresh screen loads is what the server stored
        TongZhiActivity b = open(new Intent(), true, false, true, true, false);
        tap(b.findViewById(R.id.pingLunBtn));
        tap(b.findViewById(R.id.courseBtn));
        open(new Intent(), true, true, true, true, true);
    }

    @Test
    public void notificationSettingsNeedALoggedInUser() {
        MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
        set.findViewById(R.id.TongZhiLayout).performClick();
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }
}
