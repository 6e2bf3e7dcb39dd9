// Stand-in for the meeting service's websocket (BuildConfig.SOCKET_URL): takes the app's SocketModel
// JSON messages and sends the events MyApplication handles (online with the server time, heart,
// outTheCompany, refreshRoomList, meetingleave) to the members of an organisation.
package com.calnoza.smart.meeting.standin;

import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class MeetingSocket extends WebSocketServer {

    /** Who is on a connection, as its last online/userAccountChange message said. */
    static class Peer {
        String userId, accountId;
        /** Whether the app answered the last heart. */
        boolean alive = true;
    }

    final MeetingData data;
    final String path;
    final CountDownLatch started = new CountDownLatch(1);

    MeetingSocket(MeetingData data, String path) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.data = data;
        this.path = path;
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!URI.create(handshake.getResourceDescriptor()).getPath().equals(path)) {
            conn.close(1008, "no socket at " + handshake.getResourceDescriptor());
            return;
        }
        conn.setAttachment(new Peer());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try {
            m = data.gson.fromJson(text, JsonObject.class);
        } catch (RuntimeException e) {
            return;
        }
        String event = MeetingData.s(m, "event");
        Peer peer = conn.getAttachment();
        if (event == null || peer == null) return;
        switch (event) {
            case "online":
            case "userAccountChange":
                peer.userId = MeetingData.s(m, "userId");
                peer.accountId = MeetingData.s(m, "accountId");
                if (event.equals("online")) send(conn, "online");
                break;
            case "heart":
                peer.alive = true;
                break;
            default:
                data.socketEvent(conn, event, m);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        data.socketClosed(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    void send(WebSocket conn, String event) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        o.addProperty("systemTime", System.currentTimeMillis());
        if (conn.isOpen()) conn.send(data.gson.toJson(o));
    }

    void toAccount(String accountId, String event) {
        for (WebSocket c : getConnections()) {
            Peer p = c.getAttachment();
            if (p != null && accountId.equals(p.accountId)) send(c, event);
        }
    }

    void toUser(String accountId, String userId, String event) {
        for (WebSocket c : getConnections()) {
            Peer p = c.getAttachment();
            if (p != null && accountId.equals(p.accountId) && userId.equals(p.userId)) send(c, event);
        }
    }

    /** Sends a heart to each connection; one that left the last heart unanswered is closed. */
    void heartAll() {
        for (WebSocket c : getConnections()) {
            Peer p = c.getAttachment();
            if (p != null && !p.alive) {
                c.close(1001, "no answer to heart");
                continue;
            }
            if (p != null) p.alive = false;
            send(c, "heart");
        }
    }
}
