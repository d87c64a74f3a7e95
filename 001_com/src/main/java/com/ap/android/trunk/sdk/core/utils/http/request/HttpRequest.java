package com.ap.android.trunk.sdk.core.utils.http.request;

import fendevia.http.HttpCallback;
import okhttp3.RequestBody;

/**
 * A POST of a prepared body (e.g. a multipart upload).
 */
public class HttpRequest {
    private final String url;
    private final RequestBody body;
    private final HttpCallback<String> callback;

    public HttpRequest(String url, RequestBody body, HttpCallback<String> callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public RequestBody getBody() {
        return body;
    }

    public HttpCallback<String> getCallback() {
        return callback;
    }
}
