package com.peldedex.adcode;

import java.lang.ref.WeakReference;

/**
 * Both references are weak, so this pair never keeps the context or listener alive.
 */
public class WeakRefPair implements RefHolder {
    public final WeakReference contextRef;
    public final WeakReference listenerRef;

    public WeakRefPair(WeakReference contextRef, WeakReference listenerRef) {
        this.contextRef = contextRef;
        this.listenerRef = listenerRef;
    }
}
