package com.peldedex.adcode;

import android.content.Context;

/**
 * What a config cache (BaseConfigCache) makes when it is initialized: its store, the validator of new values
 * and the loader that refreshes it.
 */
public interface CacheListener {
    SharedPrefsStore3 createStore(Context context);

    RemoteValidator createValidator(Context context);

    AdCallbacks createLoader(Context context, RemoteValidator validator, SharedPrefsStore3 store);
}
