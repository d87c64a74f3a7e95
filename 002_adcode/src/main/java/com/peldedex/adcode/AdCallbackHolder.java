package com.peldedex.adcode;

/**
 * Holds one Callback2; its presence is what the adapters test for.
 */
public class AdCallbackHolder {
    public interface Callback2 {};
    public Callback2 callback;
    public AdCallbackHolder(Callback2 callback){
        this.callback = callback;
    }

    /** Lets go of the held callback once the ad is closed or destroyed; the other names end it the same way. */
    public void destroy() {
        callback = null;
    }

    public void stop() {
        destroy();
    }

    public void reset() {
        destroy();
    }

    public void onAdDismiss() {
        destroy();
    }

    public void removeAll() {
        destroy();
    }

    public void clear() {
        destroy();
    }
}
