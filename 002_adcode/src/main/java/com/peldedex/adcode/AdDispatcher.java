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

    /** The dispatch config an own-ad answer carried (ConfigLoadTask): the rate, the ad and its controller. */
    public double rate;
    public AdInfo adInfo;
    public DispatchController controller;

    /** Starts the current controller after the delay, unless a newer config replaced it meanwhile. */
    public void start(int delayMillis) {
        final DispatchController current = controller;
        AdUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current != null && current == controller) {
                    current.start();
                }
            }
        }, delayMillis);
    }
}
