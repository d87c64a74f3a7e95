package com.torbedor.net;

/** The request an HTTP event (BookInfoCallback) comes from. */
public interface HttpEvent {
    void cancel();
}
