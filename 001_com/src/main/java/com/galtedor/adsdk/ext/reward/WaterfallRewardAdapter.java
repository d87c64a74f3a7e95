package com.galtedor.adsdk.ext.reward;

import android.content.Context;

import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward video over several networks in the server's order: the config's ext_info.sources lists the source configs,
 * each naming its network ("csj", "ks", "bd", "qy"); they are loaded one after the other until one caches an ad,
 * which is then the one shown and asked for ids and prices. When none fills, the listener gets 100172.
 */
public class WaterfallRewardAdapter implements RewardAdSource {
    protected Context context;
    protected RewardAdListener listener;
    protected final List<AdConfig> sources = new ArrayList<>();
    protected RewardAdSource winner;

    static RewardAdSource create(String network) {
        switch (network == null ? "" : network) {
            case "csj":
                return RewardVideoAdFactory.createRewardVideoLoader();
            case "ks":
                return RewardVideoAdFactory.createKsRewardVideoAdapter();
            case "bd":
                return RewardVideoAdFactory.createBaiduRewardVideoAdapter();
            case "qy":
                return RewardVideoAdFactory.createRewardVideoAdapter();
            default:
                return null;
        }
    }

    protected void readSources(AdConfig config) {
        sources.clear();
        winner = null;
        context = config.getContext();
        JSONObject ext = config.getExtInfo();
        JSONArray list = ext == null ? null : ext.optJSONArray("sources");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject source = list.optJSONObject(i);
            if (source != null) {
                sources.add(new AdConfig(context, source));
            }
        }
    }

    @Override
    public void load(AdConfig config, RewardAdListener listener) {
        this.listener = listener;
        readSources(config);
        loadFrom(0);
    }

    private void loadFrom(final int index) {
        if (index >= sources.size()) {
            if (listener != null) {
                listener.onADError(100172);
            }
            return;
        }
        final AdConfig config = sources.get(index);
        final RewardAdSource source = create(config.getExtInfo() == null ? null : config.getExtInfo().optString("network"));
        if (source == null) {
            loadFrom(index + 1);
            return;
        }
        source.load(config, new Forward(source) {
            @Override
            public void onADError(int code) {
                loadFrom(index + 1);
            }

            @Override
            public void onADCached() {
                winner = source;
                super.onADCached();
            }
        });
    }

    /** Hands the events of one source on to the listener; the show events only for the source shown. */
    protected class Forward implements RewardAdListener {
        private final RewardAdSource source;

        protected Forward(RewardAdSource source) {
            this.source = source;
        }

        private boolean shown() {
            return listener != null && source == winner;
        }

        @Override public void onADError(int code) { if (listener != null) listener.onADError(code); }
        @Override public void notifyError(int code) { if (shown()) listener.notifyError(code); }
        @Override public void onADCached() { if (listener != null) listener.onADCached(); }
        @Override public void onReward() { if (shown()) listener.onReward(); }
        @Override public void onVideoComplete() { if (shown()) listener.onVideoComplete(); }
        @Override public void onADClose() { if (shown()) listener.onADClose(); }
        @Override public void onAdShowed(AdReportInfo report, AdClickInfo info) { if (shown()) listener.onAdShowed(report, info); }
        @Override public void onAdClicked(AdClickInfo info) { if (shown()) listener.onAdClicked(info); }
    }

    @Override
    public void show(Context context) {
        if (winner != null) {
            winner.show(context);
        } else if (listener != null) {
            listener.notifyError(100165);
        }
    }

    @Override
    public void reset() {
        if (winner != null) {
            winner.reset();
        }
        winner = null;
    }

    @Override public void sendWinNotification(int winPrice) { if (winner != null) winner.sendWinNotification(winPrice); }
    @Override public void sendLossNotification(int winPrice, int lossReason) { if (winner != null) winner.sendLossNotification(winPrice, lossReason); }
    @Override public String getSceneId() { return winner == null ? "" : winner.getSceneId(); }
    @Override public String getPlacementId() { return winner == null ? "" : winner.getPlacementId(); }
    @Override public int getDiscountedPrice() { return winner == null ? 0 : winner.getDiscountedPrice(); }
    @Override public String getAppId() { return winner == null ? "" : winner.getAppId(); }
    @Override public int getEcpm() { return winner == null ? 0 : winner.getEcpm(); }
    @Override public String getRequestId() { return winner == null ? "" : winner.getRequestId(); }
    @Override public String getAdUnitId() { return winner == null ? "" : winner.getAdUnitId(); }
    @Override public int getFloorPrice() { return winner == null ? 0 : winner.getFloorPrice(); }
}
