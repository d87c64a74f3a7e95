package com.ap.android.trunk.sdk.ad.utils;

/**
 * An ad failure handed to the app: its code (ErrorCodes) and message.
 */
public class APAdError {
    private final int code;
    private final String msg;

    public APAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
