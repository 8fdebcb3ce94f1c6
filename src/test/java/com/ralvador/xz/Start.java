package com.ralvador.xz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the host's part only. It starts the stand-in server, launches the
 * launcher activity under Robolectric and prints what the home screen shows. Not named *Test, so
 * the normal test run leaves it out.
 */
public class Start extends ServerTestBase {

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.baseUrl());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_page2);
        waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        System.out.println("tabs:" + texts(home.findViewById(R.id.homeBottomLayout)));
        for (int i = 0; i < Math.min(2, feed.getChildCount()); i++) {
            System.out.println("card " + (i + 1) + ":" + texts(feed.getChildAt(i)));
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return v.isShown() && t.length() > 0 ? " [" + t + "]" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
