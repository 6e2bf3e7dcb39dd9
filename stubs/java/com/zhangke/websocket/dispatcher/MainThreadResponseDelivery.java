// Stand-in for zhangke's WebSocket library com.zhangke.websocket.dispatcher.MainThreadResponseDelivery (not served by Maven).
package com.zhangke.websocket.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.zhangke.websocket.SocketListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the listeners on the main thread, in the order they were added.
 */
public class MainThreadResponseDelivery implements ResponseDelivery {

    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void addListener(SocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onConnected() {
        handler.post(() -> {
            for (SocketListener listener : listeners) {
                listener.onConnected();
            }
        });
    }

    @Override
    public void onDisconnect() {
        handler.post(() -> {
            for (SocketListener listener : listeners) {
                listener.onDisconnect();
            }
        });
    }

    @Override
    public <T> void onMessage(String message, T data) {
        handler.post(() -> {
            for (SocketListener listener : listeners) {
                listener.onMessage(message, data);
            }
        });
    }
}
