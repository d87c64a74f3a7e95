package com.peldedex.adcode;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The older own-ad load path's session of one key (AdLoader.load(AdClickHandler2, String)): the loader that owns
 * it, held weakly, the listener of its ad's clicks and the slot's keys.
 */
@Deprecated
public class LoaderSession {
    public final Context context;
    public WeakReference<Object> ownerRef;
    public AdConfigEntry listener;
    public String extra;
    public String appKey;
    public String slotKey;

    public LoaderSession(Context context) {
        this.context = context;
    }
}
