// Stand-in for HockeyApp's API server (rink.hockeyapp.net/api/2/apps/<app id>/), a retired service:
// takes feedback (POST .../feedback/) and crash uploads (POST .../crashes/upload) and keeps them,
// answering 201 with the new item's id as the API did.
package com.dallezo.androidvideocalling.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HockeyAppServer {
    /** The bodies received, as text (multipart or form), in order. */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final List<String> crashes = new CopyOnWriteArrayList<>();
    HttpServer server;

    /** Binds a free loopback port and points the app at it (system property hockeyapp.baseUrl). */
    public HockeyAppServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/2/apps/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            List<String> items = path.endsWith("/feedback/") ? feedback : path.endsWith("/crashes/upload") ? crashes : null;
            if (items == null || !"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, "{\"errors\":{\"path\":[\"not found\"]}}");
                return;
            }
            items.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            reply(exchange, 201, "{\"status\":\"success\",\"id\":" + items.size() + "}");
        });
        server.start();
        System.setProperty("hockeyapp.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/2/apps/");
        return this;
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
