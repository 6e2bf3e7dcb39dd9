// Stand-in for zhangke's WebSocket library com.zhangke.websocket.WebSocketManager (not served by Maven).
// The connection itself is org.java-websocket's WebSocketClient.
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One websocket connection: start() opens it, a lost connection is opened again every
 * RECONNECT_INTERVAL_MS up to the setting's reconnectFrequency times, reconnect() opens it again
 * at once. Each received text goes through the setting's dispatcher to the listeners.
 */
public class WebSocketManager {

    private static final String TAG = "WebSocketManager";
    public static final long RECONNECT_INTERVAL_MS = 5000;

    private final WebSocketSetting setting;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WebSocketManager");
        t.setDaemon(true);
        return t;
    });
    private WebSocketClient client;
    private boolean started;
    private int reconnectCount;

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
    }

    WebSocketSetting getSetting() {
        return setting;
    }

    public void addListener(SocketListener listener) {
        setting.responseDelivery.addListener(listener);
    }

    public void removeListener(SocketListener listener) {
        setting.responseDelivery.removeListener(listener);
    }

    public synchronized void start() {
        started = true;
        reconnectCount = 0;
        executor.execute(this::open);
    }

    /**
     * Opens the connection again unless it is open.
     */
    public synchronized void reconnect() {
        started = true;
        reconnectCount = 0;
        executor.execute(this::open);
    }

    private boolean isConnected() {
        WebSocketClient c = client;
        return c != null && c.isOpen();
    }

    /**
     * Sends text; while not connected it is dropped (and logged).
     */
    public void send(String text) {
        if (isConnected()) {
            client.send(text);
        } else {
            Log.w(TAG, "not connected, dropped: " + text);
        }
    }

    public void send(byte[] bytes) {
        if (isConnected()) {
            client.send(bytes);
        } else {
            Log.w(TAG, "not connected, dropped " + bytes.length + " bytes");
        }
    }

    private void open() {
        if (isConnected()) {
            return;
        }
        if (client != null) {
            client.close();
        }
        client = new Client(URI.create(setting.connectUrl));
        client.setConnectionLostTimeout(setting.connectionLostTimeout);
        client.connect();
    }

    private synchronized void scheduleReconnect(WebSocketClient closed) {
        if (closed != client || !started || reconnectCount >= setting.reconnectFrequency) {
            return;
        }
        reconnectCount++;
        executor.schedule(this::open, RECONNECT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void dispatch(String message) {
        if (setting.processDataOnBackground) {
            setting.responseProcessDispatcher.onMessage(message, setting.responseDelivery);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> setting.responseProcessDispatcher.onMessage(message, setting.responseDelivery));
        }
    }

    private class Client extends WebSocketClient {

        Client(URI uri) {
            super(uri, new Draft_6455(), null, setting.connectTimeout);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            reconnectCount = 0;
            setting.responseDelivery.onConnected();
        }

        @Override
        public void onMessage(String message) {
            dispatch(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            setting.responseDelivery.onDisconnect();
            scheduleReconnect(this);
        }

        @Override
        public void onError(Exception ex) {
            Log.w(TAG, "websocket error", ex);
        }
    }
}
