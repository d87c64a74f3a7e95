/*
 * Initializes from a Context and ValueSet arguments, then exposes its Manager and a success flag.
 */
package com.peldedex.adsdk.proto;

import android.content.Context;

public interface Initializer {
    Manager getManager();
    void init(Context context, ValueSet args);
    boolean isInitSuccess();
}
