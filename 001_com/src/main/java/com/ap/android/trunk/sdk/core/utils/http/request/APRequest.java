package com.ap.android.trunk.sdk.core.utils.http.request;

import fendevia.http.HttpCallback;

/**
 * One HTTP request: a GET when body is null, else a POST of the JSON body.
 */
public class APRequest {
    private final String url;
    private final String body;
    private final HttpCallback<String> callback;

    public APRequest(String url, String body, HttpCallback<String> callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public HttpCallback<String> getCallback() {
        return callback;
    }
}
