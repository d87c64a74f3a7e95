package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bidding notices of a layer (AdLoadStrategy → AdListReporter → BaseBiddingAd.reportBiddingFail →
 * the network's reportBiddingLoss): the plan's sources with a bid type are bidding sources
 * (AdPlanRequest), and each outbid one hears the winning price, its own price and why it lost; a
 * Baidu source hears it through its SDK (BiddingReporter). The winner hears its win once shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingNoticeTest extends PlanServerTest {
    /** AdLoadTest's network, whose reward ads keep the win and loss notices they hear, by unit id. */
    public static class NoticeNetwork extends AdLoadTest.TestNetwork {
        final Map<String, Map<String, Object>> losses = new ConcurrentHashMap<>();
        final Map<String, Map<String, Object>> wins = new ConcurrentHashMap<>();

        @Override
        public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
            created.add(adData.unitId);
            return new AdLoadTest.TestRewardAd(context, adData, listener) {
                @Override
                public void reportBiddingLoss(Map<String, Object> extras) {
                    losses.put(adInfo.unitId, extras);
                }

                @Override
                public void reportBiddingWin(Map<String, Object> extras) {
                    wins.put(adInfo.unitId, extras);
                }
            };
        }
    }

    private final NoticeNetwork network = new NoticeNetwork();

    @Before
    public void register() {
        events.clear();
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
    }

    @Test
    public void theOutbidSourcesOfALayerHearTheWinningPrice() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"low\",\"price\":30,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"high\",\"price\":50,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"mid\",\"price\":40,\"bidType\":\"s2s\"}]]}";
        List<PeldedexRewardVideo> ads = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("bid-slot"));

        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(Arrays.asList("low", "high", "mid"), network.created);
        Map<String, Object> low = network.losses.get("low");
        assertEquals(50, low.get("_wPU"));
        assertEquals(30, low.get("_lPU"));
        assertEquals(AdListReporter.REASON_OUTBID, low.get("_wRU"));
        assertEquals(96, low.get("adnId"));
        assertEquals(40, network.losses.get("mid").get("_lPU"));
        assertNull(network.losses.get("high"));
        // shown, the winner (alone) hears its win
        ads.get(0).showAd(newActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("high"), network.wins.keySet());
    }

    /** A layer of a Baidu source, whose SDK bids 1000 for its ad, and the test network bidding price. */
    private static String baiduAgainst(int price) {
        return "{\"code\":0,\"groups\":[[{\"platform\":8,\"unitId\":\"bd-bid\",\"price\":30,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"t-bid\",\"price\":" + price + ",\"bidType\":\"s2s\"}]]}";
    }

    @Test
    public void aBaiduSourceBidsWhatItsSdkGivesAndHearsThroughItsSdkWhenOutbid() throws Exception {
        RewardVideoAd.biddings.clear();
        plan = baiduAgainst(500);
        loadRewardVideo(newActivity(), adCode("bd-win-slot"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(500, network.losses.get("t-bid").get("_lPU"));
        assertEquals(1000, network.losses.get("t-bid").get("_wPU"));

        events.clear();
        plan = baiduAgainst(2000);
        network.losses.clear();
        loadRewardVideo(newActivity(), adCode("bd-lose-slot"));
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(network.losses.isEmpty());
        assertEquals(1, RewardVideoAd.biddings.size());
        Map<String, Object> notice = RewardVideoAd.biddings.get(0);
        assertEquals(2000, notice.get("ecpm"));
        assertEquals("203", notice.get("reason"));
        assertEquals(3, notice.get("bid_t"));
    }

    /** A Sigmob source bids the eCPM its SDK gives for its ad (the stand-in's 900) against the test network's 500. */
    @Test
    public void aSigmobSourceBidsWhatItsSdkGives() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-bid\",\"appId\":\"sig-app,sig-key\",\"price\":30,\"bidType\":\"s2s\"},"
                + "{\"platform\":96,\"unitId\":\"t-bid\",\"price\":500,\"bidType\":\"s2s\"}]]}";
        loadRewardVideo(newActivity(), adCode("sig-bid-slot"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(900, network.losses.get("t-bid").get("_wPU"));
    }

    /** A layer of Sigmob at the plan's price (its floor) against Baidu (whose SDK bids 1000), both bidding. */
    private static String sigmobAgainstBaidu(int sigmobPrice) {
        return "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-bid\",\"appId\":\"sig-app,sig-key\",\"price\":" + sigmobPrice
                + ",\"bidType\":\"s2s\"},{\"platform\":8,\"unitId\":\"bd-bid\",\"price\":30,\"bidType\":\"s2s\"}]]}";
    }

    /** Baidu outbids Sigmob (900); shown, it hears its win through its SDK, at the layer's best price (its own). */
    @Test
    public void aShownBaiduWinnerHearsItsWinThroughItsSdk() throws Exception {
        RewardVideoAd.biddings.clear();
        plan = sigmobAgainstBaidu(30);
        Activity activity = newActivity();
        List<PeldedexRewardVideo> ads = loadRewardVideo(activity, adCode("bd-shown-slot"));
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(RewardVideoAd.biddings.isEmpty());

        ads.get(0).showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RewardVideoAd.biddings.size());
        Map<String, Object> notice = RewardVideoAd.biddings.get(0);
        assertEquals(1000, notice.get("ecpm"));
        assertNull(notice.get("reason"));
        RewardVideoAd.biddings.clear();
    }

    /** The plan's price of a bidding Sigmob source is its SDK's floor: Sigmob bids 2500 and Baidu (1000) hears it lost to it. */
    @Test
    public void aSigmobSourceBidsNoLowerThanItsFloorFromThePlan() throws Exception {
        RewardVideoAd.biddings.clear();
        plan = sigmobAgainstBaidu(2500);
        loadRewardVideo(newActivity(), adCode("sig-floor-slot"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(1, RewardVideoAd.biddings.size());
        Map<String, Object> notice = RewardVideoAd.biddings.get(0);
        assertEquals(2500, notice.get("ecpm"));
        assertEquals("203", notice.get("reason"));
        RewardVideoAd.biddings.clear();
    }
}
