package com.torbedor.net;

import java.util.Map;

/** A form request to the app's server over an HttpChannel; the subclass says who hears the answer. */
public class HttpRequest {
    protected final HttpChannel channel = new HttpChannel();

    /** Posts params as a form to url. */
    public void post(String url, Map<String, String> params) {
        channel.getUrlString(url, params);
    }

    public void request(String url, Map<String, String> params) {
        post(url, params);
    }
}
