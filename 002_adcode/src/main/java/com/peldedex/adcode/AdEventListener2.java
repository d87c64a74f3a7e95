/*
 * Event sink that exposes a marker callback and receives typed events with optional arguments.
 */
package com.peldedex.adcode;

public interface AdEventListener2 {
    Callback2 getCallback();

    void dispatchEvent(int type, int value, Object... args);

    public static interface Callback2 {
    }
}
