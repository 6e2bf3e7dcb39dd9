/*
 * Plain holder of a page call's title, text and video URL, read back only through its getters.
 */
package com.calnoza.smart.meeting.js;

/**
 * The "functionParams" object of a page's call.
 */
public class JsParamModel {
    public String title;
    public String text;
    public String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
