/*
 * Gson-backed Spring message converter that widens the media types it will read and write.
 */
package com.calnoza.smart.meeting.rest;

import java.util.Arrays;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Gson for request bodies and replies; replies sent as plain text or HTML are read as JSON too.
 */
public class MyGsonHttpMessageConverter extends GsonHttpMessageConverter {

    public MyGsonHttpMessageConverter() {
        // This replaces the supported list, so a reply labelled text/plain or text/html is parsed
        // with Gson instead of being rejected.
        setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN, MediaType.TEXT_HTML));
    }
}
