/*
 * OkHttp interceptor that logs the method and URL before each call and, optionally, the status and
 * the start of the body after it.
 */
package com.calnoza.smart.meeting.rest;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and, when showResponse is set, the start of its reply.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        // A null tag falls back to "OkHttp".
        this.tag = tag == null ? "OkHttp" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody copies at most 4096 bytes without consuming the body, so later readers
            // still get the whole reply, but longer bodies are cut short in the log.
            Log.d(tag, response.code() + " " + response.peekBody(4096).string());
        }
        return response;
    }
}
