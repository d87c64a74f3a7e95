/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** fetchAdOnly answers on the main thread (a code id fills, an empty one fails); showAd puts a view in the container, a click on it is a click. */
public class SplashAD implements IBidding {
    private final String codeId;
    private final SplashADListener listener;
    private boolean loaded;
    private Map<String, Object> lastNotification;

    public SplashAD(Context context, String codeId, SplashADListener listener, int fetchDelay) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public SplashAD(Context context, String codeId, SplashADListener listener, int fetchDelay, String token) {
        this(context, codeId, listener, fetchDelay);
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onNoAD(new AdError(4011, "no ad"));
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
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
