// Stand-in for andbase's AbHttpUtil (not served by any registry): the app only fetches the instance and never
// uses it.
package com.andbase.library.http;

import android.content.Context;

public class AbHttpUtil {
    private static AbHttpUtil instance;

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }
}
