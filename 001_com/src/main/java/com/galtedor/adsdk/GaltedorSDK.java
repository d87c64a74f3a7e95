package com.galtedor.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.crash.CrashHandler2;
import com.galtedor.adsdk.download.ActivityTracker;
import com.galtedor.adsdk.download.DownloadManager;

/**
 * Entry of the ad SDK: the host calls init once with its app id; the parts read the context, the app id and the
 * switches from here.
 */
public class GaltedorSDK {
    /** Prefix of every log tag of the SDK. */
    public static final String TAG = "galtedor_";
    private static final String VERSION = "4.6.2";

    private static volatile GaltedorSDK instance;

    private Context context;
    private String appId;
    private boolean initFinish;
    private boolean showDownloadToast = true;

    public static GaltedorSDK getInstance() {
        if (instance == null) {
            synchronized (GaltedorSDK.class) {
                if (instance == null) {
                    instance = new GaltedorSDK();
                }
            }
        }
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Keeps the application context and the app id and starts the crash monitor, the download manager and the
     * screen tracker; a null context or an empty
     * app id leaves the SDK uninitialised.
     */
    public synchronized void init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            SdkLog.warn(TAG + "init", "context or appId empty");
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        CrashHandler2.getInstance().init(this.context);
        DownloadManager.getInstance().init(this.context);
        if (this.context instanceof android.app.Application) {
            ActivityTracker.getInstance().register((android.app.Application) this.context);
        }
        initFinish = true;
        SdkLog.info(TAG + "init", "init finish v" + VERSION);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isInitFinish() {
        return initFinish;
    }

    public boolean isShowDownloadToast() {
        return showDownloadToast;
    }

    public void setShowDownloadToast(boolean showDownloadToast) {
        this.showDownloadToast = showDownloadToast;
    }
}
