/*
 * Keeps a caller-supplied header map that the add and remove methods change in place, and on each
 * request copies every entry onto a rebuilt request before passing it on. The map is stored, not
 * copied, so changes made later through the caller's reference also reach later requests.
 */
package com.sylarix.mobile.base.http;

import com.sylarix.mobile.base.utils.EncodeUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求添加请求头，header的值经过URL编码
 */
public class HeaderInterceptor implements Interceptor {
    private final Map<String, String> mHeaders;

    /**
     * The map must be mutable for the add and remove methods to work; a null map passes through
     * intercept unchanged, but those methods then throw.
     */
    public HeaderInterceptor(Map<String, String> headers){
        this.mHeaders = headers;
    }

    public void addHeaders(Map<String, String> headers){
        this.mHeaders.putAll(headers);
    }

    public void addHeader(String key, String value){
        this.mHeaders.put(key, value);
    }

    public void removeAll(){
        this.mHeaders.clear();
    }

    public void removeHeader(String key){
        this.mHeaders.remove(key);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if(mHeaders != null && mHeaders.size() > 0){
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                // header() replaces any header already set with that name, so these values win;
                // only values are encoded, not names.
                builder.header(entry.getKey(), EncodeUtils.urlEncode(entry.getValue()));
            }
        }

        Request request = builder.build();
        return chain.proceed(request);
    }
}
