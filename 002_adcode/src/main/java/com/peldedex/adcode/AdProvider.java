package com.peldedex.adcode;

import android.content.Context;

/**
 * The ADX side of the SDK for one app (AdInitializer): its config store and its init, whose outcome
 * every caller hears.
 */
public interface AdProvider {
    ConfigStore getConfigStore();

    void init(Context context, InitCallback initCallback);
}
