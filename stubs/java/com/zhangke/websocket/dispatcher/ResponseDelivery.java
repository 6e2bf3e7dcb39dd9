// Stand-in for zhangke's WebSocket library com.zhangke.websocket.dispatcher.ResponseDelivery (not served by Maven).
package com.zhangke.websocket.dispatcher;

import com.zhangke.websocket.SocketListener;

/**
 * Hands the connection's events on to the registered listeners.
 */
public interface ResponseDelivery extends SocketListener {

    void addListener(SocketListener listener);

    void removeListener(SocketListener listener);
}
