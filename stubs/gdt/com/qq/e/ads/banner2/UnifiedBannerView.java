/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/** loadAD answers on the main thread (a code id fills, an empty one fails); attaching the view counts as exposure, a click on it as a click. */
public class UnifiedBannerView extends FrameLayout implements IBidding {
    private final String codeId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private Map<String, Object> lastNotification;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener, Map<String, String> params, String token) {
        this(activity, codeId, listener);
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onADExposure();
        }
    }

    public boolean isValid() {
        return loaded;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new java.util.HashMap<>();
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
