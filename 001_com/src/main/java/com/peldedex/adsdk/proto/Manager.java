/*
 * Creates Loaders for a Context and returns the AdDelegate that matches an Intent.
 */
package com.peldedex.adsdk.proto;

import android.content.Context;
import android.content.Intent;

import com.peldedex.adsdk.activity.AdDelegate;

public interface Manager {
    AdDelegate getAdDelegate(Intent intent);
    Loader createLoader(Context context);
}
