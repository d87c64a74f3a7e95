package com.dorvadex.account;

/** Told when an app's authorization starts and how it ended: success, the app's error number, the token, a message (may be null). */
public interface AuthCallback {
    void onStart();

    void onResult(boolean result, int appErrno, AuthToken token, String msg);
}
