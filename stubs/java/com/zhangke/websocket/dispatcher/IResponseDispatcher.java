// Stand-in for zhangke's WebSocket library com.zhangke.websocket.dispatcher.IResponseDispatcher (not served by Maven).
package com.zhangke.websocket.dispatcher;

/**
 * Turns each received text message into the data object for the listeners, and hands both on
 * through delivery.onMessage(message, data).
 */
public interface IResponseDispatcher {

    void onMessage(String message, ResponseDelivery delivery);
}
