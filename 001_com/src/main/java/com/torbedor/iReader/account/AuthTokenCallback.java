package com.torbedor.iReader.account;

/** Told how AuthTokenClient's request ended: success, the server's code, the token, and a message (may be null). */
public interface AuthTokenCallback {
    void onResult(boolean success, int code, AuthToken token, String msg);
}
