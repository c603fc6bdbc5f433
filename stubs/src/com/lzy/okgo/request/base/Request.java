// Stand-in for OkGo (com.lzy.okgo, not served by any registry): runs the call on OkHttp's threads
// and hands the results to the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String mUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();

    protected Request(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        mParams.putAll(params);
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    /**
     * 异步执行；onStart在调用线程，其余回调在主线程
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        CLIENT.newCall(generateRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(handler, callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T body = callback.convertResponse(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new Response<>(body));
                        }
                    });
                } catch (Throwable t) {
                    postError(handler, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void postError(Handler handler, final AbsCallback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onError gets a response with a null body and no exception, and no onFinish
                // follows either outcome; OkGo's error response also carries the exception and the
                // raw response.
                callback.onError(new Response<T>(null));
            }
        });
    }
}
