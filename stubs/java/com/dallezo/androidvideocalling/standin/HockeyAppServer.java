// Stand-in for HockeyApp's API server (rink.hockeyapp.net/api/2/apps/<app id>/), a retired service:
// takes feedback (POST .../feedback/) and crash uploads (POST .../crashes/upload) and keeps them,
// answering 201 with the new item's id as the API did. Like the API it speaks HTTPS only, with the
// self-signed key it ships (stubs/keys/hockeyapp.p12, for 127.0.0.1).
package com.dallezo.androidvideocalling.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class HockeyAppServer {
    /** The bodies received, as text (multipart or form), in order. */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final List<String> crashes = new CopyOnWriteArrayList<>();
    static final String KEY_STORE = "stubs/keys/hockeyapp.p12";
    static final char[] PASSWORD = "standin".toCharArray();
    HttpsServer server;
    SSLSocketFactory trustedBefore;

    /**
     * Binds a free loopback port and points the app at it (system property hockeyapp.baseUrl). The run
     * trusts the stand-in's key: HockeySDK's HttpsURLConnections through their default socket factory,
     * Retrofit's (OkHttp) through the JVM trust store (javax.net.ssl.trustStore). stop() restores both.
     */
    public HockeyAppServer start() throws IOException, GeneralSecurityException {
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            key.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, PASSWORD);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(key);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, trust.getTrustManagers(), null);
        trustedBefore = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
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
        System.setProperty("hockeyapp.baseUrl", "https://127.0.0.1:" + server.getAddress().getPort() + "/api/2/apps/");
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
        HttpsURLConnection.setDefaultSSLSocketFactory(trustedBefore);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }
}
