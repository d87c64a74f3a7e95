/*
 * Wraps a mutable int; the constructor's string argument is not stored.
 */
package com.peldedex.adcode;

public class BoundedInt {
    public int value;

    public BoundedInt(int i, String str) {
        this.value = i;
    }
}
