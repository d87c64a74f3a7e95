/*
 * Callback that receives a numeric error code and a message on failure.
 */
package com.peldedex.adcode;

public interface ErrorCallback2 {

    void onError(int code, String message);

}
