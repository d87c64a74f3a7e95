package com.peldedex.adcode;

/**
 * The ADX ad's state, one per process: whether it was loaded and shown. The SDK's ad events
 * (AdEventReporter2's callback, set at the ADX init) reach it through dispatchAction.
 */
public class AdDispatcher {
    public boolean loaded;
    public boolean shown;

    public static class Holder {
        public static final AdDispatcher INSTANCE = new AdDispatcher();
    }

    public void dispatchAction(int action) {
        if (action == AdUtils.EVENT_SHOW) {
            shown = true;
        }
    }
}
