package com.torbedor.net;

/**
 * Told the outcome of an HttpRequest: type AbsHttpChannel.EVENT_ERROR (0) with the error, EVENT_STRING (5) with the
 * body.
 */
public interface HttpCallback {
    void onHttpEvent(int type, Object data);
}
