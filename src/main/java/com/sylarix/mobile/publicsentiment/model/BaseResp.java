/*
 * Generic reply envelope that carries an error code, an error message and a typed result.
 */
package com.sylarix.mobile.publicsentiment.model;

/**
 * 网络请求响应的基类
 */
public class BaseResp<T> {
    public String errno;
    public String errmsg;
    public T result;

    public boolean isSuccess() {
        // Success needs both errno "0" and a non-null result, so a reply with "0" and no result
        // still counts as failed.
        return "0".equals(errno) && result != null;
    }

    public static boolean isValid(BaseResp t) {
        return t != null && t.isSuccess();
    }

}
