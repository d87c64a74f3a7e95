package com.ap.android.trunk.sdk.core.utils;

public interface FileLoadListener {
    void onStsrt();

    void onResumed();

    void onProgress(int downloaded, int length, int progress);

    void onFailed();

    void onFinished();
}
