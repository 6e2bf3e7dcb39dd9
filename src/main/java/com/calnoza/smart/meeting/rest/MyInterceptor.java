/*
 * Runs before every request of the REST client. It optionally shows a loading indicator, adds the
 * session token, account id and device type headers, and logs the URI, the body and the headers
 * with the token masked. It then hands the possibly modified request to the rest of the execution
 * chain and returns that chain's response unchanged. It needs pref and context bound beforehand,
 * which MyInterceptor_ does.
 */
package com.calnoza.smart.meeting.rest;

import android.app.Activity;
import android.content.Context;

import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.commontools.LoadingUtil;
import com.leo.model.enums.DeviceTypeEnum;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StringUtils;

@EBean
public class MyInterceptor implements ClientHttpRequestInterceptor {

    @RootContext
    public Context context;

    @Pref
    public MyPref_ pref;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // The indicator is shown when the isLoading header is absent or its first value parses as
        // true, ignoring case. For example, getOSSToken declares no such header, so it shows the
        // indicator, while a value of "false" suppresses it.
        if (!request.getHeaders().containsKey("isLoading") || Boolean.parseBoolean(request.getHeaders().get("isLoading").get(0))) {
            // With an Activity context the indicator is attached to that Activity; otherwise the
            // no-argument overload is used.
            if (context instanceof Activity) {
                LoadingUtil.showLoading((Activity) context);
            } else {
                LoadingUtil.showLoading();
            }
        }

        HttpHeaders headers = request.getHeaders();
        // The token and ssAccountId are added only when a non-empty token is stored, so requests
        // sent before login carry neither. photoType is set on every request.
        if (!StringUtils.isEmpty(pref.userToken().get())) {
            headers.set("token", pref.userToken().get());
            headers.set("ssAccountId", ""+pref.accountId().get());
        }
        headers.set("photoType", "" + DeviceTypeEnum.ANDROID.getKey());
        // The body is decoded with the platform default charset for logging only; the original
        // byte array is what gets sent.
        String path = new String(body);

        Logger.d(request.getURI().toString());
        Logger.json(path);
        // the token itself is masked so it does not end up in the logs
        Logger.e("Header: { \"token\" : %s, \"ssAccountId\":%s,\"photoType\":\"1\"}", headers.containsKey("token") ? "***" : null, headers.get("ssAccountId"));
        return execution.execute(request, body);
    }
}
