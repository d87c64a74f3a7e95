package com.torbedor.iReader.account;

/**
 * What PlatformLoginManager tells its caller: the request went out, it could not be made or its answer came.
 */
public interface PlatformLoginCallback {
    void onStart();

    void onFailure();

    void onResult(boolean success, int code, String msg);
}
