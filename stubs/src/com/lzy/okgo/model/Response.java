// Stand-in for OkGo (com.lzy.okgo, not served by any registry): a request's result.
package com.lzy.okgo.model;

public class Response<T> {

    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
