/*
 * Builds one OkHttpClient that runs a header interceptor and then a logging interceptor, and keeps
 * both so headers and logging can still change after the client is built. Both interceptors read
 * their settings on every request, so changes apply to calls started afterwards, without building
 * a new client.
 */
package com.sylarix.mobile.base.http;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 封装OkHttpClient，附带请求头拦截器和调试日志拦截器
 */
public class HttpClientDelegate {

    private OkHttpClient mOkHttpClient ;
    private HeaderInterceptor mHeaderInterceptor;
    private LoggerInterceptor mLoggerInterceptor;

    public static HttpClientDelegate create(Map<String, String> headers, boolean debug){
        return new HttpClientDelegate(headers, debug);
    }

    /**
     * Private, so instances come only from create.
     */
    private HttpClientDelegate(Map<String, String> headers, boolean debug){

        this.mHeaderInterceptor = new HeaderInterceptor(headers);
        this.mLoggerInterceptor = new LoggerInterceptor(debug);

        // The header interceptor is added first, so the logger sees the request with the added,
        // encoded headers.
        this.mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(mHeaderInterceptor)
                .addInterceptor(mLoggerInterceptor)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void addHeaders(Map<String, String> headers){
        this.mHeaderInterceptor.addHeaders(headers);
    }

    public void addHeader(String key, String value){
        this.mHeaderInterceptor.addHeader(key,value);
    }

    public void removeAll(){
        this.mHeaderInterceptor.removeAll();
    }

    public void removeHeader(String key){
        this.mHeaderInterceptor.removeHeader(key);
    }

    public void setDebug(boolean debug) {
        this.mLoggerInterceptor.setDebug(debug);
    }
}
