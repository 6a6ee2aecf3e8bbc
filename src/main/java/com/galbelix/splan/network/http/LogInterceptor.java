/*
 * Logs each HTTP call as one debug line with method, URL, status, elapsed milliseconds and at most
 * 1 MiB of response body; the request and response pass through unchanged.
 */
package com.galbelix.splan.network.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp拦截器，只打印请求和响应日志，不添加header
 */
class LogInterceptor implements Interceptor {
    private String TAG = "okhttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Integer division truncates: 2,499,999 ns logs as 2 ms.
        long ms = (System.nanoTime() - start) / 1000000;
        // peekBody copies the body, so the response stays readable for later readers.
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " (" + ms + " ms) "
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
