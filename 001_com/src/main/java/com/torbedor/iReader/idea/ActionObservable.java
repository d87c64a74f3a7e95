package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;

/** The actions the app's screens send each other in-process (ActionManager carries them). */
public class ActionObservable {

    /** A receiver of the actions, registered with ActionManager.registerBroadcastReceiver. */
    public abstract static class ActionReceiver extends BroadcastReceiver {
    }
}
