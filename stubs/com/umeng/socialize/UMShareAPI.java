// Stand-in for the Umeng social SDK's UMShareAPI, sign-in only: the QQ/WeChat profile comes from system
// properties umeng.openid, umeng.name and umeng.iconurl; with no umeng.openid the sign-in is cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                String openId = System.getProperty("umeng.openid");
                if (openId == null || openId.isEmpty()) {
                    listener.onCancel(platform, 0);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("openid", openId);
                data.put("name", System.getProperty("umeng.name", ""));
                data.put("iconurl", System.getProperty("umeng.iconurl", ""));
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /** Nothing to do: no sign-in activity is started here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
