package com.torbedor.iReader.Platform.Collection.behavior.repair;

import com.torbedor.iReader.app.URL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A blocking request to the behaviour servers, run by the uploaders on their own thread: METHOD_POST sends the
 * parameters as a form, or a body the caller made (gzip-compressed when setGzip says so); METHOD_GET sends nothing.
 */
public class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    private static final int TIMEOUT = 15000;

    private final int method;
    private Map<String, String> params;
    private byte[] body;
    private boolean gzip;

    public HttpRequest(int method) {
        this.method = method;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPostBody(byte[] body) {
        this.body = body;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    private byte[] formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    public HttpResponse execute(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.appendURLParamNoSign(url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (method == METHOD_POST) {
                byte[] data = body != null ? body : formBody();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (gzip) conn.setRequestProperty("Content-Encoding", "gzip");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
            return new HttpResponse(code, out.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
