package com.torbedor.net;

/**
 * The https channel of the older callers (see AbsHttpsChannel).
 */
public class HttpsChannel extends AbsHttpsChannel {
    public HttpsChannel(OnHttpsEventListener listener) {
        super(listener);
    }
}
