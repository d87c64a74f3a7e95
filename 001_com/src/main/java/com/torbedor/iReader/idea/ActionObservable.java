package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;

/** The actions the app's screens send each other in-process (ActionManager carries them). */
public class ActionObservable {

    /** A receiver of the actions, registered with ActionManager.registerBroadcastReceiver. */
    public abstract static class ActionReceiver extends BroadcastReceiver {
        /** Stops an ordered broadcast this receiver is handling from going on to lower receivers. */
        public void abortBroadcastImp() {
            if (getPendingResult() != null && isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
