/*
 * Supplies the Spring OkHttp3 request factory used by the REST client, as one shared bean.
 * afterInject sets 30-second connect, read and write timeouts: 30 * 1000 = 30000 ms.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;

@EBean(scope = EBean.Scope.Singleton)
public class MyOkHttpClientHttpRequestFactory extends OkHttp3ClientHttpRequestFactory {

    public static OkHttpClient okHttpClient;

    @RootContext
    public Context context;

    public MyOkHttpClientHttpRequestFactory() {
        // The static field is assigned before super receives the client. It holds this plain
        // client until afterInject replaces the field with one that logs through
        // LoggerInterceptor.
        super(okHttpClient = new OkHttpClient());
    }

    @AfterInject
    public void afterInject() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(null, true))
                .build();
        setConnectTimeout(30 * 1000); // 设置超时时间
        setReadTimeout(30 * 1000);
        setWriteTimeout(30 * 1000);
    }
}
