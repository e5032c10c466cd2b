/*
 * open builds a connection with connect and read timeouts of 10 seconds; get adds a status check
 * and body decoding on top of it.
 */
package com.lorvidor.calendar.util;

import java.io.InputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET. When the system property "calendar.server" is set (e.g. http://127.0.0.1:8765), it
 * replaces the scheme and host of every URL.
 */
public class HttpUtil {

    public static HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("calendar.server");
        URL target = new URL(url);
        if (server != null && server.length() > 0) {
            // getFile keeps the path and query, so with the property set, a URL with path /x and
            // query y=1 becomes the property value followed by /x?y=1; the scheme, host and port
            // of the original are dropped.
            target = new URL(server + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        // Timeouts are in milliseconds; a server that exceeds them raises SocketTimeoutException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * The body as UTF-8 text, or null on any failure.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = open(url);
            try {
                // Any status other than 200, such as 204 or 404, gives null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                // Reads the whole body into memory before decoding it.
                return new String(in.readAllBytes(), "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
