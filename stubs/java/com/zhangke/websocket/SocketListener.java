// Stand-in for zhangke's WebSocket library com.zhangke.websocket.SocketListener (not served by Maven).
package com.zhangke.websocket;

/**
 * Events of a websocket connection. onMessage gets the received text and the data object the
 * setting's response dispatcher made from it (null when the dispatcher makes none).
 */
public interface SocketListener {

    void onConnected();

    void onDisconnect();

    <T> void onMessage(String message, T data);
}
