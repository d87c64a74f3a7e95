package com.galtedor.adsdk.ext.reward;

import com.galtedor.adsdk.ext.model.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward video over several networks bidding against each other: all the sources of the config load at once; when
 * all have answered, the cached one with the highest eCPM wins (is told so and is shown), the other cached ones are
 * told they lost to that price (reason 1). When none fills, the listener gets 100172.
 */
public class ServerBiddingRewardAdapter extends WaterfallRewardAdapter {
    private final List<RewardAdSource> cached = new ArrayList<>();
    private int answered;

    @Override
    public void load(AdConfig config, RewardAdListener listener) {
        this.listener = listener;
        readSources(config);
        cached.clear();
        answered = 0;
        List<RewardAdSource> started = new ArrayList<>();
        List<AdConfig> configs = new ArrayList<>();
        for (AdConfig source : sources) {
            RewardAdSource ad = create(source.getExtInfo() == null ? null : source.getExtInfo().optString("network"));
            if (ad != null) {
                started.add(ad);
                configs.add(source);
            }
        }
        final int total = started.size();
        if (total == 0 && listener != null) {
            listener.onADError(100172);
        }
        for (int i = 0; i < total; i++) {
            final RewardAdSource ad = started.get(i);
            ad.load(configs.get(i), new Forward(ad) {
                @Override
                public void onADError(int code) {
                    answer(total);
                }

                @Override
                public void onADCached() {
                    cached.add(ad);
                    answer(total);
                }
            });
        }
    }

    private void answer(int total) {
        if (++answered < total) {
            return;
        }
        RewardAdSource best = null;
        for (RewardAdSource ad : cached) {
            if (best == null || ad.getEcpm() > best.getEcpm()) {
                best = ad;
            }
        }
        if (best == null) {
            if (listener != null) listener.onADError(100172);
            return;
        }
        winner = best;
        int price = best.getEcpm();
        best.sendWinNotification(price);
        for (RewardAdSource ad : cached) {
            if (ad != best) {
                ad.sendLossNotification(price, 1);
            }
        }
        if (listener != null) listener.onADCached();
    }
}
