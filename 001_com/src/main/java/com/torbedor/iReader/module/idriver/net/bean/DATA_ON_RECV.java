package com.torbedor.iReader.module.idriver.net.bean;

/** Progress of a download: bytes received of the content length. */
public class DATA_ON_RECV {
    public int contentLength;
    public int recvLength;
}
