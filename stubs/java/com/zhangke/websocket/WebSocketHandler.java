// Stand-in for zhangke's WebSocket library com.zhangke.websocket.WebSocketHandler (not served by Maven).
package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Makes the default WebSocketManager, and opens its connection again when the network changes
 * (when the setting asks for it).
 */
public class WebSocketHandler {

    private static WebSocketManager defaultManager;
    private static BroadcastReceiver networkReceiver;

    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        defaultManager = new WebSocketManager(setting);
        return defaultManager;
    }

    public static synchronized void registerNetworkChangedReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                WebSocketManager manager = defaultManager;
                if (manager != null && manager.getSetting().reconnectWithNetworkChanged) {
                    manager.reconnect();
                }
            }
        };
        context.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
