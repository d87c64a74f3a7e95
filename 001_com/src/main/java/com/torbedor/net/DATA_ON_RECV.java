package com.torbedor.net;

/** A channel's receive progress (event 4): bytes received of the content length. */
public class DATA_ON_RECV {
    public int contentLength;
    public int recvLength;
}
