package com.peldedex.adcode;

import android.content.Intent;

/**
 * Makes the screen logic for the intent a host screen was started with; null for an intent it does not know.
 */
public interface AdDelegateProvider {
    AdDelegate2 getAdDelegate(Intent intent);
}
