package com.torbedor.net;

/**
 * The https channel of the older callers (see AbsHttpsChannel).
 */
public class HttpsChannel extends AbsHttpsChannel {
    public HttpsChannel(OnHttpsEventListener listener) {
        super(listener);
    }

    /** Posts content as a form to url (as onPost). */
    public void post(String url, java.util.Map<String, String> content) {
        onPost(url, content);
    }
}
