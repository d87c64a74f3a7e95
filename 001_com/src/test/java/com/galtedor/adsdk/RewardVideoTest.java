package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.reward.KsRewardVideoAdapter;
import com.galtedor.adsdk.ext.reward.RewardAdListener;
import com.galtedor.adsdk.ext.reward.RewardAdSource;
import com.galtedor.adsdk.ext.reward.RewardVideoAdFactory;
import com.galtedor.adsdk.ext.reward.RewardVideoLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    static {
        System.setProperty("galtedor.server.host", "http://127.0.0.1:9");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final RewardAdListener listener = new RewardAdListener() {
        @Override public void onADError(int code) { events.add("error " + code); }
        @Override public void notifyError(int code) { events.add("notify " + code); }
        @Override public void onADCached() { events.add("cached"); }
        @Override public void onReward() { events.add("reward"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onADClose() { events.add("close"); }
        @Override public void onAdShowed(AdReportInfo report, AdClickInfo info) { events.add("shown"); }
        @Override public void onAdClicked(AdClickInfo info) { events.add("clicked"); }
    };

    private void load(RewardAdSource source, String json) throws Exception {
        source.load(new AdConfig(app, new JSONObject(json)), listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void csjRewardVideoLoadsAndPlaysInAnActivity() throws Exception {
        RewardVideoLoader loader = new RewardVideoLoader();
        load(loader, "{app_id:'5001', code_id:'945', ecpm:800}");
        assertEquals("[cached]", events.toString());

        loader.show(app);
        assertEquals("[cached, notify 100164]", events.toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader.show(activity);
        assertEquals("[cached, notify 100164, shown, complete, reward, close]", events.toString());
        // each cached ad is shown once
        loader.show(activity);
        assertEquals("notify 100165", events.get(events.size() - 1));
    }

    @Test
    public void rewardVideoBelowTheFinalPriceIsDropped() throws Exception {
        load(new RewardVideoLoader(), "{app_id:'5001', code_id:'945', ecpm:300, final_price:500}");
        load(new RewardVideoLoader(), "{app_id:'5001'}");
        assertEquals("[error 100172, error 100167]", events.toString());
    }

    @Test
    public void kuaishouRewardVideoRewardsAndABadSceneFails() throws Exception {
        KsRewardVideoAdapter adapter = new KsRewardVideoAdapter();
        load(adapter, "{app_id:'90010', scene_id:'4000L'}");
        assertEquals("[cached]", events.toString());
        adapter.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("[cached, shown, reward, complete, close]", events.toString());

        events.clear();
        load(new KsRewardVideoAdapter(), "{app_id:'90010', scene_id:'scene'}");
        assertEquals("[error 100167]", events.toString());
    }

    @Test
    public void waterfallFallsThroughAndBiddingPicksTheHighestEcpm() throws Exception {
        String sources = "{ext_info:{sources:[{app_id:'5001', ecpm:800, ext_info:{network:'csj'}},"
                + "{app_id:'90010', scene_id:'4000', ext_info:{network:'ks'}}]}}";
        // the csj source has no code id, so the waterfall goes on to kuaishou
        RewardAdSource waterfall = RewardVideoAdFactory.createWaterfallRewardAdapter();
        load(waterfall, sources);
        assertEquals("[cached]", events.toString());
        assertEquals(1000, waterfall.getEcpm());

        events.clear();
        String both = "{ext_info:{sources:[{app_id:'5001', code_id:'945', ecpm:800, ext_info:{network:'csj'}},"
                + "{app_id:'90010', scene_id:'4000', ext_info:{network:'ks'}}]}}";
        RewardAdSource bidding = RewardVideoAdFactory.createServerBiddingRewardAdapter();
        load(bidding, both);
        assertEquals("[cached]", events.toString());
        assertEquals(1000, bidding.getEcpm());
        bidding.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("[cached, shown, reward, complete, close]", events.toString());

        events.clear();
        load(RewardVideoAdFactory.createServerBiddingRewardAdapter(), "{ext_info:{sources:[{ext_info:{network:'csj'}}]}}");
        assertEquals("[error 100172]", events.toString());
    }
}
