package com.peldedex.adcode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class AdxFixController extends OwnAdFactory implements AdDownloader {

    private AdLoader adxAdExcFix;

    @Override
    public void doDownload(Context context, AdClickHandler2 adClickHandler2, AdInfo adData) {
        this.adxAdExcFix = new AdLoader(context, adData);
        adxAdExcFix.listener = new AdConfigEntry() {
            @Override
            public void onAdClicked(String str) {
                AdEventReporter2.InstanceHolder.instance.notifyCallback(context, 24, adData);
            }

            @Override
            public void onAdClosed(String str) {
                AdEventReporter2.InstanceHolder.instance.notifyCallback(context, 5000, adData);
            }

            @Override
            public void onAdRedirect(String str, Uri uri) {
                AdEventReporter2.InstanceHolder.instance.notifyCallback(context, 4000, adData);
            }
        };
    }

    public boolean doInstallMonitorResume() {
        AdConfigHolder2 holder = AdConfigHolder2.InstanceHolder.instance;
        holder.getClass();
        if (!SdkStatus.isAvailable()) {
            return false;
        }
        AdConfigEntry adConfigEntry = holder.adConfig;
        if (adConfigEntry != null) {
            adConfigEntry.onAdClosed(InstallMonitor.InstanceHolder.instance.targetPackage);
        }
        return true;
    }

    @Override
    public void init() {
        super.init();
        if (!SdkStatus.isAvailable()) {
            return;
        }
        AdDownloaderHolder instanceHolder = AdDownloaderHolder.InstanceHolder.instance;
        instanceHolder.downloader = this;
    }

    public boolean doAdxAdExcFixConstructor(Context context, AdInfo adInfo) {
        this.adxAdExcFix = new AdLoader(context, adInfo);
        return true;
    }

    public boolean proceed(AdClickHandler2 adClickHandler2) {
        boolean handled = false;
        if (this.adxAdExcFix != null) {
            AdLoader adxAdExcFix = this.adxAdExcFix;
            adxAdExcFix.getClass();
            if (SdkStatus.isAvailable()) {
                adxAdExcFix.load(adClickHandler2, adxAdExcFix.mediaId);
                if (adxAdExcFix.adapter != null) {
                    adxAdExcFix.adapter.process(adxAdExcFix.mediaId);
                }
                handled = true;
            }
        }
        return handled;
    }

    public boolean doAdxAdExcHandleDownloadPre(AdClickHandler2 adClickHandler2, String mediaId) {
        boolean handled = false;
        if (this.adxAdExcFix != null) {
            AdLoader adxAdExcFix = this.adxAdExcFix;
            adxAdExcFix.getClass();
            if (SdkStatus.isAvailable()) {
                adxAdExcFix.mediaId = mediaId;
                handled = true;
            }
        }
        return handled;
    }

    public boolean doAdxAdExcFixHandleDownload(AdClickHandler2 adClickHandler2, String mediaId) {
        boolean handled = false;
        if (this.adxAdExcFix != null) {
            AdLoader adxAdExcFix = this.adxAdExcFix;
            adxAdExcFix.getClass();
            if (SdkStatus.isAvailable()) {
                adxAdExcFix.load(adClickHandler2, mediaId);
                if (adxAdExcFix.adapter != null) {
                    adxAdExcFix.adapter.process(mediaId);
                }
                handled = true;
            }
        }
        return handled;
    }

    public boolean doFix() {
        if (!SdkStatus.isAvailable()) {
            return false;
        }
        LoaderSessionRegistry instance = LoaderSessionRegistry.getInstance();
        instance.getClass();
        try {
            if (instance.lastCleanupTime == -1 || System.currentTimeMillis() - instance.lastCleanupTime > 600000) {
                instance.lastCleanupTime = System.currentTimeMillis();
                instance.ensureMap();
                if (instance.sessions.size() != 0) {
                    Iterator<Map.Entry<String, LoaderSession>> it = instance.sessions.entrySet().iterator();
                    boolean removedAny = false;
                    while (it.hasNext()) {
                        Map.Entry<String, LoaderSession> ent = it.next();
                        String key = ent.getKey();
                        // Entries with an empty key are left in place.
                        if (!TextUtils.isEmpty(key)) {
                            LoaderSession finalizeSession = ent.getValue();
                            if (finalizeSession == null) {
                                it.remove();
                            } else {
                                if (System.currentTimeMillis() - finalizeSession.createdAt > 1080000) {
                                    finalizeSession.release();
                                    it.remove();
                                    removedAny = true;
                                }
                            }
                        }
                    }
                    if (removedAny) {
                        instance.sessions.size();
                        for (String key : instance.sessions.keySet()) {
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        return true;
    }
}
