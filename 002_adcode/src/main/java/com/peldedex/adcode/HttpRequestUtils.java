/*
 * Builds HttpConnection2 requests with one fixed header set to "1" and timeouts that fall back to
 * 2000 ms. For JSON posts it adds a transformed, Base64-encoded body. buildJsonPost is the main
 * path: it opens a POST to baseUrl plus path, marks it as JSON and attaches the body through
 * applyGzipBody when the request carries JSON text.
 */
package com.peldedex.adcode;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

public class HttpRequestUtils {
    public static int defaultConnectTimeout = 2000;
    public static int defaultReadTimeout = 2000;
    public static int fastConnectTimeout = 1200;
    public static int fastReadTimeout = 1200;

    /**
     * Replaces the JSON bytes in place using ByteTableDecoder's table, Base64-encodes them with
     * flag 2 (NO_WRAP, so no line breaks) and writes that text as the body. An IOException is
     * swallowed, and the connection is returned without the written body.
     */
    public static HttpConnection2 applyGzipBody(RequestSpec request, String adData_JsonString, HttpConnection2 connection, int gzipType) {
        HttpConnection2 conn = connection;

        try {
            byte[] timeBytes = ByteTableDecoder.encodeTable;
            byte[] source = adData_JsonString.getBytes();
            ByteTableDecoder.substitute(timeBytes, source);
            String requestBody = new String(Base64.encode(source, 2));

            String s;
            // gzipType 1 advertises gzip2; every other value advertises plain gzip.
            if (gzipType == 1) {
                s = "gzip2";
            } else {
                s = "gzip";
            }
            conn.getConnection().setRequestProperty("Accept-Encoding", s);
            conn = conn.build().writeBody(requestBody);
        } catch (IOException e) {
        }
        return conn;
    }

    public static HttpConnection2 openGetRequest(String baseUrl, int connectTimeout) {
        HttpConnection2 conn = (HttpConnection2.fromUrl((CharSequence) baseUrl)).configure().build();
        String requestMethod = HeaderConstants.headerKey;
        conn.getConnection().setRequestProperty(requestMethod, "1");
        int connectTimeoutMillis;
        // A zero or negative timeout falls back to 2000 ms.
        if (connectTimeout <= 0) {
            connectTimeoutMillis = 2000;
        } else {
            connectTimeoutMillis = connectTimeout;
        }
        conn.getConnection().setConnectTimeout(connectTimeoutMillis);

        int readTimeoutMillis;
        if (connectTimeout <= 0) {
            readTimeoutMillis = 2000;
        } else {
            readTimeoutMillis = connectTimeout;
        }
        conn.getConnection().setReadTimeout(readTimeoutMillis);

        return conn;
    }

    public static HttpConnection2 buildJsonPost(RequestSpec request, int connectTimeout, int readTimeout) {
        // baseUrl and path are joined as they are, so any separating slash must already be in one
        // of them.
        HttpConnection2 conn = openPostRequest(request.baseUrl + request.path, connectTimeout, readTimeout).prepare();
        conn.jsonPost = true;
        HttpConnection2 built = conn.build();
        built.getConnection().setRequestProperty("Content-Type", "application/json");
        int gzipMode = request.gzipMode;
        String requestJson = request.requestJson;
        // Without JSON text, the built POST is returned with no body and no Accept-Encoding
        // header.
        return !TextUtils.isEmpty(requestJson) ? applyGzipBody(request, requestJson, built, gzipMode) : built;
    }

    public static HttpConnection2 openPostRequest(String baseUrl, int connectTimeout, int readTimeout) {
        HttpConnection2 conn = new HttpConnection2(baseUrl, "POST").configure().build();
        String requestMethod = HeaderConstants.headerKey;
        conn.getConnection().setRequestProperty(requestMethod, "1");
        int connectTimeoutMillis;
        // Each timeout falls back to 2000 ms on its own: (0, 5000) gives a 2000 ms connect timeout
        // and a 5000 ms read timeout.
        if (connectTimeout <= 0) {
            connectTimeoutMillis = 2000;
        } else {
            connectTimeoutMillis = connectTimeout;
        }

        conn.getConnection().setConnectTimeout(connectTimeoutMillis);
        int readTimeoutMillis;
        if (readTimeout <= 0) {
            readTimeoutMillis = 2000;
        } else {
            readTimeoutMillis = readTimeout;
        }

        conn.getConnection().setReadTimeout(readTimeoutMillis);
        return conn;
    }
}
