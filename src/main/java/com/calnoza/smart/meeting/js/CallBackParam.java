/*
 * Holds a result code, status and payload, and serializes itself with Gson in toString. For
 * example, code 0, status 1 and data "ok" become {"code":0,"status":1,"data":"ok"}, and Gson's
 * defaults leave out a null data.
 */
package com.calnoza.smart.meeting.js;

import com.google.gson.Gson;

/**
 * Reply handed to a page's callback function as its JSON argument.
 */
public class CallBackParam<T> {
    public int code;
    public int status;
    public T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
