package com.torbedor.net;

/**
 * The outcome of a request of an AbsHttpsChannel (the codes of OnHttpEventListener).
 */
public interface OnHttpsEventListener {
    void onHttpEvent(int what, Object result);
}
