// Stand-in for the provisioning server (provision.example/api/v2/provision) that Provisioning posts
// a device's licence key to: it answers with the SIP line assigned to that key, or 403 for a key
// with no line.
package com.dallezo.androidvideocalling.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProvisioningServer {
    public static final String PATH = "/api/v2/provision";
    static final Pattern LICENSE = Pattern.compile("<License>([^<]*)</License>");
    final Map<String, String[]> lines = new ConcurrentHashMap<>();
    HttpServer server;

    /** Assigns a SIP line (auth name, URI, password, proxy) to the devices holding licence key. */
    public void assign(String license, String authName, String uri, String password, String proxy) {
        lines.put(license, new String[] {authName, uri, password, proxy});
    }

    /** Binds a free loopback port and points Provisioning at it (system property provisioning.serverUrl). */
    public ProvisioningServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            Matcher license = LICENSE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] line = license.find() ? lines.get(license.group(1)) : null;
            if (line == null) {
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
                return;
            }
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><APIVersion>1.0</APIVersion><Code>100</Code>"
                    + "<Data><SIP><Line1><AuthName>" + line[0] + "</AuthName><URI>" + line[1] + "</URI><Password>" + line[2]
                    + "</Password><Proxy><Proxy1>" + line[3] + "</Proxy1></Proxy></Line1></SIP></Data></Response>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("provisioning.serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
