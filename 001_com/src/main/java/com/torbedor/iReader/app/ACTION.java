package com.torbedor.iReader.app;

import android.content.IntentFilter;

/** Names of the app's broadcast actions, and filters over them for BaseFragment.getIntentFilter. */
public class ACTION {
    public static final String ACTION_BOOKLIBRARY_OPENBOOK = "com.torbedor.iReader.action.booklibrary_openbook";

    public static IntentFilter getIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
