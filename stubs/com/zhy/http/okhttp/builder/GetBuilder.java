// Stand-in for okhttputils' GetBuilder (not served by any registry): a GET with the params added to the URL's
// query, after any query the URL already has.
package com.zhy.http.okhttp.builder;

import android.net.Uri;

import java.util.Map;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public Request generateRequest() {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(uri.build().toString()).get().build();
    }
}
