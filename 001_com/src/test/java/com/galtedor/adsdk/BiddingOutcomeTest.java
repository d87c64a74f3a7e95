package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.galtedor.adsdk.ext.csjsplash.QiyiSplashAdapter;
import com.galtedor.adsdk.ext.csjsplash.SplashAdCallback;
import com.galtedor.adsdk.ext.feed.AdLoadListener;
import com.galtedor.adsdk.ext.feed.FeedAdItem;
import com.galtedor.adsdk.ext.feed.QiyiNativeLoader;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.galtedor.adsdk.ext.reward.RewardAdListener;
import com.galtedor.adsdk.ext.reward.RewardAdSource;
import com.galtedor.adsdk.ext.reward.RewardVideoAdFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The iQiyi splash and the Baidu reward video of the galtedor adapters, and the bidding outcome each network is told. */
@RunWith(RobolectricTestRunner.class)
public class BiddingOutcomeTest {
    static {
        // reports go to a closed port of this machine
        System.setProperty("galtedor.server.host", "http://127.0.0.1:9");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private AdReportInfo shown;

    private final SplashAdCallback splash = new SplashAdCallback() {
        @Override public void onADLoaded(long expireTimestamp) { events.add("loaded"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdShowDetail(AdReportInfo info, AdClickInfo click) { events.add("detail " + click.channelId); shown = info; }
        @Override public void onADError(int code) { events.add("error " + code); }
        @Override public void onAdClick(AdClickInfo info) { events.add("click"); }
        @Override public void onADDismissed() { events.add("dismissed"); }
        @Override public void onADTick(long millisUntilFinished) { }
        @Override public void onClose() { events.add("close"); }
    };

    private final RewardAdListener reward = new RewardAdListener() {
        @Override public void onADError(int code) { events.add("error " + code); }
        @Override public void notifyError(int code) { events.add("notify " + code); }
        @Override public void onADCached() { events.add("cached"); }
        @Override public void onReward() { events.add("reward"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onADClose() { events.add("close"); }
        @Override public void onAdShowed(AdReportInfo report, AdClickInfo info) { events.add("shown"); }
        @Override public void onAdClicked(AdClickInfo info) { events.add("clicked"); }
    };

    private AdConfig config(String json) throws Exception {
        return new AdConfig(app, new JSONObject(json));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iqiyiSplashShowsAndClicksAtItsDiscountedPrice() throws Exception {
        QiyiSplashAdapter adapter = new QiyiSplashAdapter();
        adapter.loadAd(config("{app_id:'qy1', code_id:'sp1', filter_price:500, price_type:1, discount:20}"), splash);
        idle();
        assertEquals("[loaded]", events.toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        adapter.show(container, null);
        idle();
        container.getChildAt(0).performClick();
        assertEquals("[loaded, detail 7, show, click]", events.toString());
        // the price the network reported less 20 %
        assertTrue(shown.ecpm > 0);
        assertEquals(shown.ecpm * 8 / 10, shown.settlePrice);
        assertEquals(shown.settlePrice, adapter.getFinalPrice());
    }

    @Test
    public void iqiyiSplashBelowTheFilterPriceOrWithoutACodeFails() throws Exception {
        QiyiSplashAdapter cheap = new QiyiSplashAdapter();
        cheap.loadAd(config("{app_id:'qy1', code_id:'sp1', filter_price:1500}"), splash);
        new QiyiSplashAdapter().loadAd(config("{app_id:'qy1'}"), splash);
        idle();
        assertEquals("[error 100176, error 100167]", events.toString());
        cheap.show(new FrameLayout(app), null);
        assertEquals("error 100166", events.get(2));
    }

    @Test
    public void baiduRewardVideoWinsTheBiddingAndIsToldSo() throws Exception {
        RewardVideoAd.biddings.clear();
        RewardAdSource bidding = RewardVideoAdFactory.createServerBiddingRewardAdapter();
        bidding.load(config("{ext_info:{sources:[{app_id:'5001', code_id:'945', ecpm:800, ext_info:{network:'csj'}},"
                + "{app_id:'bd1', app_sid:'sid', placement_id:'7001', ext_info:{network:'bd'}}]}}"), reward);
        idle();
        assertEquals("[cached]", events.toString());
        // Baidu's price beat the csj source's 800
        assertTrue(bidding.getEcpm() > 800);

        assertEquals(1, RewardVideoAd.biddings.size());
        Map<String, Object> win = RewardVideoAd.biddings.get(0);
        assertEquals(bidding.getEcpm(), win.get("ecpm"));
        assertEquals(3, win.get("bid_t"));

        bidding.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("[cached, shown, complete, reward, close]", events.toString());
    }

    @Test
    public void baiduRewardVideoLosesAtItsScaledPriceAndFailsWithoutPlacement() throws Exception {
        RewardVideoAd.biddings.clear();
        RewardAdSource baidu = RewardVideoAdFactory.createBaiduRewardVideoAdapter();
        baidu.load(config("{app_id:'bd1', placement_id:'7001'}"), reward);
        idle();
        baidu.sendLossNotification(1200, 2);
        Map<String, Object> loss = RewardVideoAd.biddings.get(RewardVideoAd.biddings.size() - 1);
        // its own 1000 at the loss ratio 0.9, reason 203
        assertEquals(900, loss.get("ecpm"));
        assertEquals("203", loss.get("reason"));

        events.clear();
        RewardAdSource empty = RewardVideoAdFactory.createBaiduRewardVideoAdapter();
        empty.load(config("{app_id:'bd1'}"), reward);
        idle();
        empty.show(app);
        assertEquals("[error 100167]", events.toString());
    }

    @Test
    public void iqiyiNativeKeepsItsFirstAdAboveTheFinalPriceOnly() throws Exception {
        List<FeedAdItem> got = new ArrayList<>();
        AdLoadListener feed = new AdLoadListener() {
            @Override public void onADLoaded(List<FeedAdItem> ads) { got.addAll(ads); }
            @Override public void onADError(int code) { events.add("error " + code); }
        };
        new QiyiNativeLoader().loadAd(config("{app_id:'qy1', code_id:'n1', final_price:500}"), feed);
        idle();
        // the network answers two ads; the first is kept
        assertEquals(1, got.size());

        // at the final price or with a blocked word nothing is left
        new QiyiNativeLoader().loadAd(config("{app_id:'qy1', code_id:'n1', final_price:1000}"), feed);
        new QiyiNativeLoader().loadAd(config("{app_id:'qy1', code_id:'n1', keywords:'native'}"), feed);
        new QiyiNativeLoader().loadAd(config("{app_id:'qy1'}"), feed);
        idle();
        assertEquals(1, got.size());
        assertEquals("[error 100172, error 100172, error 100167]", events.toString());
    }

    @Test
    public void iqiyiRewardVideoPlaysAboveTheFinalPriceOnly() throws Exception {
        RewardAdSource qy = RewardVideoAdFactory.createRewardVideoAdapter();
        qy.load(config("{app_id:'qy1', code_id:'rv1', final_price:500}"), reward);
        RewardAdSource cheap = RewardVideoAdFactory.createRewardVideoAdapter();
        cheap.load(config("{app_id:'qy1', code_id:'rv1', final_price:1500}"), reward);
        idle();
        assertEquals("[cached, error 100168]", events.toString());
        qy.sendWinNotification(1200);
        qy.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("[cached, error 100168, shown, complete, reward, close]", events.toString());
    }
}
