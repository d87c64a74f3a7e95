package com.peldedex.adcode;

/**
 * Answer of a FileCache load: the cached file, or failure when it could not be fetched.
 */
public interface MediaCallback {
    void onSuccess(Object data);

    void onFailure();
}
