package com.ralvador.xz.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's own SharedPreferences file.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "xz";

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored value, or null when the key is absent. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
