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

    /** When the session was made; AdxFixController releases sessions older than 18 minutes. */
    public final long createdAt = System.currentTimeMillis();

    /** Lets go of the owning loader and the listener. */
    public void release() {
        ownerRef = null;
        listener = null;
    }

    /**
     * Downloads the click's url with the system's download manager (AdxFixController): the listener hears
     * the start (onAdClicked) and, through DownloadCompleteReceiver, the finished file (onAdRedirect).
     */
    public void process(String url) {
        if (android.text.TextUtils.isEmpty(url)) {
            return;
        }
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new android.app.DownloadManager.Request(android.net.Uri.parse(url)));
        context.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(id, null, listener),
                new android.content.IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (listener != null) {
            listener.onAdClicked(url);
        }
    }
}
