// Stand-in for zhangke's WebSocket library com.zhangke.websocket.SimpleListener (not served by Maven).
package com.zhangke.websocket;

/**
 * A SocketListener that ignores every event; override the ones wanted.
 */
public abstract class SimpleListener implements SocketListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
