/*
 * Extends the websocket library's SimpleDispatcher, parsing with one Gson kept per dispatcher.
 */
package com.leo.zoomhelper.socket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.leo.zoomhelper.model.SocketModel;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.dispatcher.SimpleDispatcher;

/**
 * Reads each text from the meeting service's websocket as a SocketModel; a text that is not one is
 * handed on without data.
 */
public class AppResponseDispatcher extends SimpleDispatcher {

    private final Gson gson = new Gson();

    @Override
    public void onMessage(String message, ResponseDelivery delivery) {
        SocketModel model = null;
        try {
            model = gson.fromJson(message, SocketModel.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Reached after a parse failure too, so the raw text is still delivered and only model is
        // null.
        delivery.onMessage(message, model);
    }
}
