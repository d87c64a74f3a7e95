package com.torbedor.net;

/**
 * The outcome of a request of an AbsHttpChannel: what is AbsHttpChannel.EVENT_ERROR (result: the error),
 * EVENT_STRING (the body as text), EVENT_BYTES (the body as bytes), EVENT_FILE (the file saved) or EVENT_HEAD.
 */
public interface OnHttpEventListener {
    void onHttpEvent(AbsHttpChannel channel, int what, Object result);
}
