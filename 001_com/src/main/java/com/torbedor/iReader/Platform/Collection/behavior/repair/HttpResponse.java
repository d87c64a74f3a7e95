/*
 * Holds an HTTP status code with its raw body bytes, decoding the body as UTF-8 text once at
 * construction.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.UnsupportedEncodingException;

public class HttpResponse {
    public int statusCode;
    public byte[] body;
    public String text;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
        try {
            this.text = new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Every Java platform supports UTF-8, so this empty-text fallback is not expected to
            // run.
            this.text = "";
        }
    }
}
