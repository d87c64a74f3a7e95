package com.torbedor.iReader.core.drm;

/** The answer of a DRM token request: the server's stamp, or why it failed. */
public interface DrmCallback {

    void onComplete(String stamp);

    void onError(String message);
}
