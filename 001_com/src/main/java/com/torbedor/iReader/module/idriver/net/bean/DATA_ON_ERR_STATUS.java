package com.torbedor.iReader.module.idriver.net.bean;

/** A failed request: the HTTP status and the body that came with it. */
public class DATA_ON_ERR_STATUS {
    public int statusCode;
    public String data;
}
