package com.peldedex.adcode;

/**
 * The body a request fills before BaseAdRequest sends it; null sends no body.
 */
public class HttpValueHolder implements ValueHolder {
    public String body;
}
