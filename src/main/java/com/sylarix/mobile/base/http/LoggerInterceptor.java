/*
 * Logs each request and response as JSON text through L.json while debug is on, and otherwise
 * passes them through unchanged. The request is logged before proceed and the response after it,
 * with headers2String turning headers into JSON object members.
 */
package com.sylarix.mobile.base.http;

import com.sylarix.mobile.base.utils.L;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {

    /**
     * Read on every intercept, so setDebug takes effect from the next request.
     */
    private boolean mDebug;

    private static final String REQUEST_LOG_FORMAT = "{\"Request\":{\"method\":\"%s\",\"url\":\"%s\",\"headers\":{%s}}}";
    /**
     * The body is inserted as raw text, so the logged string is valid JSON only when the body
     * itself is JSON.
     */
    private static final String RESPONSE_LOG_FORMAT = "{\"Response\":{\"headers\":{%s},\"body\":%s}}";

    public LoggerInterceptor(boolean debug) {
        this.mDebug = debug;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request request = chain.request();

        if(mDebug){
            L.json(String.format(REQUEST_LOG_FORMAT,
                    request.method(),
                    request.url(),
                    headers2String(request.headers())));
        }

        final Response response = chain.proceed(request);

        if(mDebug){
            // peekBody copies up to 1024 * 1024 = 1,048,576 bytes without using up the real body,
            // so the caller can still read the full response.
            final ResponseBody responseBody = response.peekBody(1024 * 1024);

            L.json(String.format(RESPONSE_LOG_FORMAT,
                    headers2String(response.headers()),
                    responseBody.string()));
        }

        return response;
    }

    private static String headers2String(Headers headers) {
        // With no headers this returns null, and String.format then writes "null" into the braces.
        if (headers == null || headers.size() == 0) {
            return null;
        }
        final StringBuilder headersBuilder = new StringBuilder();
        final int size = headers.size();
        for (int i = 0; i < size; i++) {
            if (headersBuilder.length() > 0) {
                headersBuilder.append(",");
            }
            // A comma goes before every entry but the first: headers Accept: a and X-Id: 7 give
            // "Accept":"a","X-Id":"7".
            headersBuilder.append("\"").append(headers.name(i)).append("\"").append(":").append("\"").append(headers.value(i)).append("\"");
        }
        return headersBuilder.toString();
    }
}
