package com.torbedor.iReader.account;

/** Told how a QR-code sign-in ended: 1 signed in, 2 network failure, 3 unreadable answer. */
public interface QrLoginCallback {
    void onResult(int code);
}
