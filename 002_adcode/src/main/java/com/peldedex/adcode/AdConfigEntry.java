/*
 * Deprecated callback set for reporting click, redirect and close events per ad id.
 */
package com.peldedex.adcode;

import android.net.Uri;

@Deprecated
public interface AdConfigEntry {
    void onAdClicked(String id);

    void onAdRedirect(String id, Uri uri);

    void onAdClosed(String id);
}
