package com.galtedor.adsdk.ext.manager;

import android.content.Context;

import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QySdk;

/**
 * Initialises the iQiyi SDK once, with the app id of the first source config, and holds its client (null until an
 * init succeeded). Also maps the source settings to the SDK's options and tells the kinds of native ads apart.
 */
public class QyClientManager {
    private static final QyClientManager instance = new QyClientManager();
    private volatile QyClient client;

    public static QyClientManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, AdConfig config) {
        if (client != null || context == null || config == null) {
            return;
        }
        client = QySdk.init(context.getApplicationContext(), config.getAppId());
        AdLog.info("galtedor_qy", "qy init " + (client != null));
    }

    public QyClient getClient() {
        return client;
    }

    /** Source volume type 1 plays with sound (1), any other muted (0). */
    public static int toVolumeType(int volumeType) {
        return volumeType == 1 ? 1 : 0;
    }

    /** Auto-play policy 1 plays on wifi only (1), 2 always (2), any other never (0). */
    public static int toVideoPlayOption(int autoPlayPolicy) {
        return autoPlayPolicy == 1 || autoPlayPolicy == 2 ? autoPlayPolicy : 0;
    }

    /** Template 2 advertises an app to download. */
    public static boolean isDownloadAd(IQyNativeAd ad) {
        return ad != null && ad.getTemplateType() == 2;
    }

    public static boolean isVideoAd(IQyNativeAd ad) {
        return ad != null && ad.getDuration() > 0;
    }
}
