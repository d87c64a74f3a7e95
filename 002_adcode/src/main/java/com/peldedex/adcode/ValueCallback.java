/*
 * Single-method callback that receives one value of type T.
 */
package com.peldedex.adcode;

public interface ValueCallback<T> {
    void accept(T value);
}
