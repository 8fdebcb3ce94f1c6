// Stand-in for okhttputils' StringCallback (not served by any registry): gets the response body as a String, or
// the error, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    // call is null when the request could not be built.
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
