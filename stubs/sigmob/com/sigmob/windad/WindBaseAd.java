/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the stand-in's full-screen ads share: a load answers on the main thread (a request without
 * a placement id fails), the bidding values, and the win and loss notices the ads were told.
 */
public abstract class WindBaseAd {
    protected final WindAdRequest request;
    protected boolean ready;
    public int bidFloor;
    public int bidEcpm;
    public String currency;
    /** The win and loss notices told the ads, oldest first. */
    public static final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();

    protected WindBaseAd(WindAdRequest request) {
        this.request = request;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = request != null ? request.getPlacementId() : null;
                if (id == null || id.isEmpty()) {
                    onLoadError(new WindAdError(600100, "placement id is empty"), id);
                    return;
                }
                ready = true;
                onLoaded(id);
            }
        });
    }

    protected abstract void onLoaded(String placementId);

    protected abstract void onLoadError(WindAdError error, String placementId);

    public boolean isReady() {
        return ready;
    }

    public void setBidFloor(int price) {
        bidFloor = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    /** The price of the loaded ad in cents, as text: the stand-in bids 900, or the floor when that is higher. */
    public String getEcpm() {
        return String.valueOf(Math.max(bidFloor, 900));
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        notices.add(info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        notices.add(info);
    }

    public String getPlacementId() {
        return request != null ? request.getPlacementId() : null;
    }
}
