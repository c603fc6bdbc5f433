// Stand-in for OkGo (com.lzy.okgo, not served by any registry): POST with the params as a form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder().url(mUrl).post(body.build()).build();
    }
}
