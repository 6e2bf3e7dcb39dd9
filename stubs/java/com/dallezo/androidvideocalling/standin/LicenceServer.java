// Stand-in for the QLM licence server (license.example, QlmService.asmx/ValidateLicenseHttp) that
// QlmLicense posts activation keys to. It holds no signing key, so it can grant nothing: every key
// is answered with an unsigned refusal (status EKeyInvalid), which QlmLicense rejects.
package com.dallezo.androidvideocalling.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LicenceServer {
    public static final String PATH = "/Qlm/QlmService.asmx/ValidateLicenseHttp";
    static final Pattern KEY = Pattern.compile("name=\"is_avkey\"\\r\\n(?:[^\\r\\n]*\\r\\n)*?\\r\\n([^\\r\\n]*)");

    /** Binds a free loopback port and points QlmLicense at it (system property qlm.serverUrl). */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher key = KEY.matcher(form);
            String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><QuickLicenseManager status=\"8\" activationKey=\""
                    + (key.find() ? key.group(1).replaceAll("[<>&\"]", "") : "") + "\" error=\"The activation key is not valid.\"/>";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("qlm.serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
        return server;
    }
}
