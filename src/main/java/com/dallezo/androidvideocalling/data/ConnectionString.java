/*
 * Parses a user-typed SIP-style address into scheme, optional room and password, host or IP, and
 * port, and formats it back. Input is trimmed and lowercased, and an optional sip:/sips: prefix is
 * stripped, with sips switching the default port to 5061. Input that has no @ and does not look
 * like a host is treated as a room on a fixed default domain. The part after @ must match the
 * host/port pattern, or ParsingException is thrown.
 */
package com.dallezo.androidvideocalling.data;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionString implements Serializable {
    public String scheme = "sip";
    public String host;
    public String ip;
    public int port = 5060;
    public String room;
    public String password;

    /**
     * Holds the trimmed, lowercased input, scheme prefix included.
     */
    public String originalConnectionString;

    public static ConnectionString parse(String connectionString) throws ParsingException {
        Pattern hostPortPattern = Pattern.compile("^((?<domain>((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}|localhost)|(?<ipaddr>(([0-9]{1,3}\\.){3})[0-9]{1,3}))(:(?<port>[0-9]{1,5}))?$");


        ConnectionString result = new ConnectionString();
        String connection = connectionString.trim().toLowerCase();

        result.originalConnectionString = connection;

        if (connection.startsWith("sips:")) {
            result.scheme = "sips";
            result.port = 5061;
            connection = connection.substring("sips:".length());
        } else if (connection.startsWith("sip:")) {
            connection = connection.substring("sip:".length());
        }

        if (!connection.contains("@") && !hostPortPattern.matcher(connection).matches()) {
            connection = connection +"@meet.example";
        }

        if (connection.contains("@")) {
            String[] split = connection.split("@");
            if (split[0].contains(":")) {
                String[] roomNamePassword = split[0].split(":", -1);
                result.room = roomNamePassword[0];
                result.password = roomNamePassword[1];
            }
            else {
                result.room = split[0];
            }
            // Keeps everything after the first @. With a second @, the rest still contains @,
            // fails the pattern and throws.
            connection = connection.substring(split[0].length() + 1);
        }

        Matcher matcherHostPort = hostPortPattern.matcher(connection);
        if (!matcherHostPort.matches()) {
            throw new ParsingException("Can not parse host/port part");
        }
        if (null != matcherHostPort.group("ipaddr")) {
            result.ip = matcherHostPort.group("ipaddr");
        } else if (null != matcherHostPort.group("domain")) {
            result.host = matcherHostPort.group("domain");
        }
        if (null != matcherHostPort.group("port")) {
            // Up to five digits, so values above 65535 are accepted.
            result.port = Integer.parseInt(matcherHostPort.group("port"));
        }

        return result;
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean savePassword) {
        if (null == room) {
            String portStr = port == 5060 ? "" : ":" + port;
            return ipOrHost() + portStr;
        } else {
            String scheme = this.scheme != null && !"sip".equals(this.scheme) ? this.scheme + ":" : "";
            String portStr = "sip".equals(this.scheme) && port == 5060 ? "" : ":" + port;
            String passwordStr = savePassword && password != null ? ":" + password : "";
            return scheme + room + passwordStr + "@" + ipOrHost() + portStr;
        }
    }

    public String ipOrHost() {
        return host == null ? ip : host;
    }

    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }
    }
}
