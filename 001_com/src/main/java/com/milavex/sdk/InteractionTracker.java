package com.milavex.sdk;

/**
 * The interaction a native ad registers for its screen (NativeAdConfig.registerInteraction).
 */
public class InteractionTracker {

    public interface Listener {
        /** The ad's screen came back to the front. */
        void onResume();

        /** The interaction the ad set up (a shake or swipe) happened. */
        void onTrigger(String value);

        /** The ad's screen went to the back. */
        void onPause();
    }
}
