package com.torbedor.net;

/** A channel's refused request (event 11): the HTTP status and the body that came with it. */
public class DATA_ON_ERR_STATUS {
    public int statusCode;
    public String data;
}
