/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** A load answers on the main thread (a code id fills and renders, an empty one fails); a show opens and is exposed at once. */
public class UnifiedInterstitialAD implements IBidding {
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Map<String, Object> lastNotification;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener, Map<String, String> params, String token) {
        this(activity, codeId, listener);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        listener.onADOpened();
        listener.onADExposure();
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    /** Stands for a click on the shown ad. */
    public void performClick() {
        listener.onADClicked();
    }

    public void close() {
        listener.onADClosed();
    }

    public boolean isValid() {
        return loaded;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + codeId);
        return info;
    }

    public int getECPM() {
        return loaded ? 1000 : -1;
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
        lastNotification = info;
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
        lastNotification = info;
    }

    public Map<String, Object> getLastNotification() {
        return lastNotification;
    }
}
