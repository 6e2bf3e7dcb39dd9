// Stand-in for zhangke's WebSocket library com.zhangke.websocket.dispatcher.SimpleDispatcher (not served by Maven).
package com.zhangke.websocket.dispatcher;

/**
 * Hands the text on as it is, with no data object; override onMessage to make one.
 */
public class SimpleDispatcher implements IResponseDispatcher {

    @Override
    public void onMessage(String message, ResponseDelivery delivery) {
        delivery.onMessage(message, null);
    }
}
