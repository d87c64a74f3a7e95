/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** loadAD answers on the main thread (a code id fills, an empty one fails); showAD plays through at once and is rewarded. */
public class RewardVideoAD implements IBidding {
    private final String codeId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private ServerSideVerificationOptions options;
    private Map<String, Object> lastNotification;

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener, boolean volumeOn) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, codeId, listener, volumeOn);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onError(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            return;
        }
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        if (options != null) {
            reward.put("transId", options.userId);
        }
        listener.onReward(reward);
        listener.onADClose();
        loaded = false;
    }

    /** Stands for a click on the playing video. */
    public void performClick() {
        listener.onADClick();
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
