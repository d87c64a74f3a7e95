package com.peldedex.adcode;

/**
 * Holds one Callback2; its presence is what the adapters test for.
 */
public class AdCallbackHolder {
    public interface Callback2 {};
    public final Callback2 callback;
    public AdCallbackHolder(Callback2 callback){
        this.callback = callback;
    }
}
