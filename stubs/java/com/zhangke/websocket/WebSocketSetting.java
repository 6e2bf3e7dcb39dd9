// Stand-in for zhangke's WebSocket library com.zhangke.websocket.WebSocketSetting (not served by Maven).
package com.zhangke.websocket;

import com.zhangke.websocket.dispatcher.IResponseDispatcher;
import com.zhangke.websocket.dispatcher.MainThreadResponseDelivery;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.dispatcher.SimpleDispatcher;

/**
 * How a WebSocketManager connects and hands on what it receives.
 */
public class WebSocketSetting {

    public String connectUrl;
    /** Milliseconds to open the connection. */
    public int connectTimeout;
    /** Seconds without a pong before the connection counts as lost. */
    public int connectionLostTimeout = 60;
    /** How many times a lost connection is tried again. */
    public int reconnectFrequency = 5;
    public IResponseDispatcher responseProcessDispatcher = new SimpleDispatcher();
    public boolean processDataOnBackground = true;
    public ResponseDelivery responseDelivery = new MainThreadResponseDelivery();
    public boolean reconnectWithNetworkChanged;

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public void setResponseProcessDispatcher(IResponseDispatcher responseProcessDispatcher) {
        this.responseProcessDispatcher = responseProcessDispatcher;
    }

    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public void setResponseDelivery(ResponseDelivery responseDelivery) {
        this.responseDelivery = responseDelivery;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
