/*
 * Receives either a failure as an exception or a success that carries a string.
 */
package com.peldedex.adcode;

public interface ErrorCallback {
    void onError(Exception e);

    void onSuccess(String value);
}
