package com.peldedex.adcode;

/**
 * A failure the SDK hands on: its code and message.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
