package com.peldedex.adcode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class AdxFixController extends AdFactoryImpl implements AdDownloader {

    private AdxFixHelper adxAdExcFix;

    @Override
    public void doDownload(Context context, AdClickHandler2 adClickHandler2, AdInfo adData) {
        this.adxAdExcFix = new AdxFixHelper(context, adClickHandler2.request);
        adxAdExcFix.callback = new AdConfigEntry() {
            @Override
            public void onStart(String str) {
                AdEventReporter2.InstanceHolder.instance.notifyCallback(context, 24, adData);
            }

            @Override
            public void onFinish(String str) {
                AdEventReporter2.InstanceHolder.instance.notifyCallback(context, 5000, adData);
            }

            @Override
            public void onRedirect(String str, Uri uri) {
                AdEventReporter2.InstanceHolder.instance.notifyCallback(context, 4000, adData);
            }
        };
    }

    @Override
    public boolean doInstallMonitorResume() {
        AdConfigHolder2 holder = AdConfigHolder2.InstanceHolder.instance;
        holder.getClass();
        if (!SdkStatus.isAvailable()) {
            return false;
        }
        AdConfigEntry adConfigEntry = holder.adConfig;
        if (adConfigEntry != null) {
            String str = InstallMonitor.InstanceHolder.instance.targetPackage;
            adConfigEntry.onFinish(str);
        }
        return true;
    }

    @Override
    public void init() {
        super.init();
        if (!SdkStatus.isAvailable()) {
            return;
        }
        InstanceHolder2 instanceHolder = InstanceHolder2.Holder.INSTANCE;
        instanceHolder.downloader = this;
    }

    public boolean doAdxAdExcFixConstructor(Context context, AdInfo adInfo) {
        this.adxAdExcFix = new AdxFixHelper(context, adInfo);
        return true;
    }

    public boolean proceed(AdClickHandler2 adClickHandler2) {
        boolean z = false;
        if (this.adxAdExcFix != null) {
            AdxFixHelper adxAdExcFix = this.adxAdExcFix;
            adxAdExcFix.getClass();
            if (SdkStatus.isAvailable()) {
                adxAdExcFix.start(adClickHandler2, adxAdExcFix.pendingUrl);
                if (adxAdExcFix.session != null) {
                    adxAdExcFix.session.process(adxAdExcFix.pendingUrl);
                }
                z = true;
            }
        }
        return z;
    }

    public boolean doAdxAdExcHandleDownloadPre(AdClickHandler2 adClickHandler2, String str) {
        boolean z = false;
        if (this.adxAdExcFix != null) {
            AdxFixHelper adxAdExcFix = this.adxAdExcFix;
            adxAdExcFix.getClass();
            if (SdkStatus.isAvailable()) {
                adxAdExcFix.pendingUrl = str;
                z = true;
            }
        }
        return z;
    }

    public boolean doAdxAdExcFixHandleDownload(AdClickHandler2 adClickHandler2, String str) {
        boolean z = false;
        if (this.adxAdExcFix != null) {
            AdxFixHelper adxAdExcFix = this.adxAdExcFix;
            adxAdExcFix.getClass();
            if (SdkStatus.isAvailable()) {
                adxAdExcFix.start(adClickHandler2, str);
                if (adxAdExcFix.session != null) {
                    adxAdExcFix.session.process(str);
                }
                z = true;
            }
        }
        return z;
    }

    public boolean doFix() {
        if (!SdkStatus.isAvailable()) {
            return false;
        }
        AdxFixSessionRegistry instance = AdxFixSessionRegistry.getInstance();
        instance.getClass();
        try {
            if (instance.lastCleanupTime == -1 || System.currentTimeMillis() - instance.lastCleanupTime > 600000) {
                instance.lastCleanupTime = System.currentTimeMillis();
                instance.refresh();
                if (instance.adxFixSessionMap.size() != 0) {
                    Iterator<Map.Entry<String, AdxFixSession>> it = instance.adxFixSessionMap.entrySet().iterator();
                    boolean z = false;
                    while (it.hasNext()) {
                        Map.Entry<String, AdxFixSession> ent = it.next();
                        String str = ent.getKey();
                        // Entries with an empty key are left in place.
                        if (!TextUtils.isEmpty(str)) {
                            AdxFixSession finalizeSession = ent.getValue();
                            if (finalizeSession == null) {
                                it.remove();
                            } else {
                                if (System.currentTimeMillis() - finalizeSession.createdAt > 1080000) {
                                    finalizeSession.release();
                                    it.remove();
                                    z = true;
                                }
                            }
                        }
                    }
                    if (z) {
                        instance.adxFixSessionMap.size();
                        for (String key : instance.adxFixSessionMap.keySet()) {
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        return true;
    }
}
