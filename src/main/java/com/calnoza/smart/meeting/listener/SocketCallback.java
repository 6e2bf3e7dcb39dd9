/*
 * Receives websocket events: the opening handshake, and incoming messages already converted into
 * SocketModel objects.
 */
package com.calnoza.smart.meeting.listener;

import com.calnoza.smart.meeting.model.SocketModel;

import org.java_websocket.handshake.ServerHandshake;

public interface SocketCallback {

    void onOpen(ServerHandshake handshakedata);

    void onMessage(SocketModel socketModel);
}
