package com.torbedor.net;

import android.util.Log;

import java.net.InetAddress;

/** The net layer's log: DNS fixes and network errors by type (1 hijack, 5 local refresh, 6 HTTP DNS). */
public class HttpUtils {
    private static final String TAG = "http";

    public static void printLog(int code, boolean isError, String msg) {
        if (isError) {
            Log.e(TAG, code + " " + msg);
        } else {
            Log.i(TAG, code + " " + msg);
        }
    }

    public static void printNetError(int type, String host) {
        printLog(type, true, "net error on " + host);
    }

    public static void printNetError(int type, String host, InetAddress local, boolean fixed) {
        printLog(type, !fixed, "net error on " + host + " (" + local + ")" + (fixed ? " fixed" : ""));
    }
}
