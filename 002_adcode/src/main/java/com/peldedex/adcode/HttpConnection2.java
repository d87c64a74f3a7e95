package com.peldedex.adcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request over HttpURLConnection (HttpRequestUtils, HttpRequestTask, ResourceCache): opened for a
 * url and method, given the SDK's default timeouts (configure), a body (writeBody), then read (code,
 * readBody, inputStream). I/O failures surface as HttpException2.
 */
public class HttpConnection2 {
    public final String url;
    public final String method;
    public HttpURLConnection connection;
    /** The body is sent as JSON (HttpRequestUtils.buildJsonPost). */
    public boolean jsonPost;

    public HttpConnection2(CharSequence url, String method) {
        this.url = url.toString();
        this.method = method;
    }

    public static HttpConnection2 fromUrl(CharSequence url) {
        return new HttpConnection2(url, "GET");
    }

    public static HttpConnection2 get(CharSequence url) {
        return fromUrl(url);
    }

    public HttpURLConnection getConnection() {
        if (connection == null) {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
            } catch (IOException e) {
                throw new HttpException2(e);
            }
        }
        return connection;
    }

    /** The SDK's default timeouts (HttpRequestUtils). */
    public HttpConnection2 configure() {
        getConnection().setConnectTimeout(HttpRequestUtils.defaultConnectTimeout);
        getConnection().setReadTimeout(HttpRequestUtils.defaultReadTimeout);
        return this;
    }

    /** Answers are not taken from caches. */
    public HttpConnection2 build() {
        getConnection().setUseCaches(false);
        return this;
    }

    /** Ready to send a body. */
    public HttpConnection2 prepare() {
        getConnection().setDoOutput(true);
        return this;
    }

    public HttpConnection2 writeBody(String body) throws IOException {
        prepare();
        OutputStream out = getConnection().getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return this;
    }

    public int getResponseCode() throws IOException {
        return getConnection().getResponseCode();
    }

    public int code() {
        try {
            return getResponseCode();
        } catch (IOException e) {
            throw new HttpException2(e);
        }
    }

    /** The answer's stream; an error answer's when the server sent one. */
    public InputStream inputStream() {
        try {
            return code() < 400 ? getConnection().getInputStream() : getConnection().getErrorStream();
        } catch (IOException e) {
            throw new HttpException2(e);
        }
    }

    public HttpConnection2 copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return this;
    }

    /** The answer as UTF-8 text ("" when there is none). */
    public String readBody() {
        InputStream in = inputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException2(e);
        }
    }

    public static class HttpException2 extends RuntimeException {
        public HttpException2(IOException cause) {
            super(cause);
        }
    }
}
