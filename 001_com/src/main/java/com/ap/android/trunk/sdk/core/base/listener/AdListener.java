package com.ap.android.trunk.sdk.core.base.listener;

/**
 * How an ad network wrapper reports to the SDK: a code (10000 loaded, 10002 load failed,
 * 100021 show failed, 10005 clicked, ...) and a message or JSON.
 */
public interface AdListener {
    void onCallback(int code, String msg);
}
