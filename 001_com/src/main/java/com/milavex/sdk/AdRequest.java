package com.milavex.sdk;

import java.util.Collections;
import java.util.Map;

/**
 * One request of the SDK's RequestQueue: the queue's NetworkClient sends it on a pool thread,
 * parseResponse turns the body into T there, and deliverResponse/deliverError run on the main
 * thread.
 */
public abstract class AdRequest<T> {
    private final String url;

    protected AdRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** "GET" or "POST". */
    public String getMethod() {
        return getBody() == null ? "GET" : "POST";
    }

    /** Body of a POST, or null for a GET. */
    public byte[] getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public abstract T parseResponse(int statusCode, byte[] data) throws Exception;

    public abstract void deliverResponse(T response);

    public abstract void deliverError(SdkError error);
}
