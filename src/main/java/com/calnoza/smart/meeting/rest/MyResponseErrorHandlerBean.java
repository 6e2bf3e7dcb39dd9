/*
 * Spring RestTemplate error handler that never reports an error, so every response body goes to
 * the message converters whatever its HTTP status.
 */
package com.calnoza.smart.meeting.rest;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * The service reports failures in the body (errCode, errMsg), so no HTTP status is treated as an
 * error here: every body is handed to the converters and reaches the caller.
 */
@EBean
public class MyResponseErrorHandlerBean implements ResponseErrorHandler {

    @Override
    public boolean hasError(ClientHttpResponse response) {
        // Because this returns false for every status, the template never calls handleError.
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse response) {
    }
}
