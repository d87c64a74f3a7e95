package com.torbedor.iReader.account;

/** Told when a device account request starts and how it ended (the server's code, -1 without an answer). */
public interface AccountListener {
    void onStart();

    void onResult(boolean success, int code);
}
