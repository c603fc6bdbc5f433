// Stand-in for OkGo (com.lzy.okgo, not served by any registry): a request's callbacks.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** 在子线程中把响应转换为结果 */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
