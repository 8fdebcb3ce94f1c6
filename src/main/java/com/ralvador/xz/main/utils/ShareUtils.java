/*
 * Builds a plain-text ACTION_SEND intent and opens the system chooser. The text holds the title,
 * then the description when it is non-empty, then the URL, one per line, and the title is also
 * sent as the subject.
 */
package com.ralvador.xz.main.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through Android's share sheet (plain text: title, description, link).
 */
public class ShareUtils {

    public void share(Activity activity, String url, String title) {
        share(activity, url, title, null);
    }

    public void share(Activity activity, String url, String title, String description) {
        StringBuilder text = new StringBuilder();
        if (title != null) {
            text.append(title).append('\n');
        }
        if (description != null && description.length() > 0) {
            text.append(description).append('\n');
        }
        // For example, title "A", no description and url "u" give "A\nu"; a null title gives just
        // "u".
        text.append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
