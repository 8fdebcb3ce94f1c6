package com.ralvador.xz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StubServer;

import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Starts the stand-in server once per sandbox, points BASE_URL at it, and waits for answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final TestServer server = start(new TestServer());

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

    protected static <T extends StubServer> T start(T s) {
        try {
            s.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // the app's hard-coded database folder (SearchActivity, MyOutLineActivity ...)
        new java.io.File("/data/data/com.ralvador.xz/databases").mkdirs();
        System.setProperty("xz.base.url", s.baseUrl());
        return s;
    }

    @Before
    public void freshDatabase() {
        server.paid = false;
        new java.io.File("/data/data/com.ralvador.xz/databases/xz.db").delete();
    }

    /** Stores user N of the seed data as the logged-in user, as the login screens do. */
    protected static User logIn(int userId) {
        User user = new User();
        user.setUserId(userId);
        user.setNickname("user" + userId);
        MyApplication.getInstance().putUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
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
}
