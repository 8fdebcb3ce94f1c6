package com.ralvador.xz;

import android.support.v7.widget.RecyclerView;

import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;

/**
 * The README's start command: the host's part only. It starts the stand-in server, launches the
 * launcher activity under Robolectric and prints what the home screen shows. Not named *Test, so
 * the normal test run leaves it out.
 */
public class Start extends ServerTestBase {

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.baseUrl());
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView feed = home.findViewById(R.id.rv_page2);
        waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        System.out.println("tabs: " + texts(home.findViewById(R.id.homeBottomLayout)));
        for (int i = 0; i < Math.min(2, feed.getChildCount()); i++) {
            System.out.println("card " + (i + 1) + ": " + texts(feed.getChildAt(i)));
        }
    }
}
