package com.torbedor.net;

/**
 * Told the outcome of a BookInfoRequest, with the codes of AbsHttpChannel: EVENT_ERROR (0), EVENT_STRING (5) with the
 * body, EVENT_BYTES (6), EVENT_FILE (7) with the path saved.
 */
public interface BookInfoCallback {
    void onHttpEvent(HttpEvent event, int what, Object result);
}
