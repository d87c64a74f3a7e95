package com.alratec.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OctopusAdaptersTest {

    static class LoadRecorder implements ATCustomLoadListener {
        final List<BaseAd> ads = new ArrayList<>();
        int loaded;
        String error;

        @Override
        public void onAdCacheLoaded(BaseAd... baseAds) {
            loaded++;
            Collections.addAll(ads, baseAds);
        }

        @Override
        public void onAdLoadError(String errorCode, String errorMsg) {
            error = errorCode + ":" + errorMsg;
        }
    }

    private static Map<String, Object> slot(String slotId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "app1");
        extras.put("slot_id", slotId);
        return extras;
    }

    @Test
    public void splashLoadsThenShowsIntoTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OctopusSplashAdapter adapter = new OctopusSplashAdapter();
        LoadRecorder load = new LoadRecorder();
        adapter.internalLoad(activity, slot("s1"), null, load);
        assertFalse(adapter.isAdReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, load.loaded);
        assertTrue(adapter.isAdReady());
        assertEquals("s1", adapter.getNetworkPlacementId());

        final List<String> events = new ArrayList<>();
        FrameLayout container = new FrameLayout(activity);
        adapter.internalShow(activity, container, new CustomSplashEventListener() {
            public void onSplashAdShow() { events.add("show"); }
            public void onSplashAdClicked() { events.add("click"); }
            public void onSplashAdDismiss() { events.add("dismiss"); }
        });
        assertEquals(Collections.singletonList("show"), events);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void loadWithoutSlotFailsAndBiddingReportsTheScaledPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadRecorder load = new LoadRecorder();
        new OctopusInterstitialAdapter().internalLoad(activity, new HashMap<>(), null, load);
        assertEquals(":Octopus app_id or placement_id is empty!", load.error);

        final ATBiddingResult[] result = new ATBiddingResult[1];
        OctopusInterstitialAdapter bidder = new OctopusInterstitialAdapter();
        assertTrue(bidder.startBiddingRequest(activity, slot("i1"), null, (r, ad) -> result[0] = r));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0].isSuccess);
        // 100 fen from the network becomes 1.0 yuan.
        assertEquals(1.0, result[0].price, 1e-9);
    }

    @Test
    public void aFailedLoadReachesTheListenerOfItsMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The network fails a load without a slot id.
        LoadRecorder load = new LoadRecorder();
        new OctopusRewardAdapter().internalLoad(activity, slot(""), null, load);
        final ATBiddingResult[] splash = new ATBiddingResult[1];
        new OctopusSplashAdapter().startBiddingRequest(activity, slot(""), null, (r, ad) -> splash[0] = r);
        final ATBiddingResult[] interstitial = new ATBiddingResult[1];
        new OctopusInterstitialAdapter().startBiddingRequest(activity, slot(""), null, (r, ad) -> interstitial[0] = r);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(load.error);
        assertFalse(splash[0].isSuccess);
        assertFalse(interstitial[0].isSuccess);
    }

    @Test
    public void rewardShowReportsPlayAndReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OctopusRewardAdapter adapter = new OctopusRewardAdapter();
        LoadRecorder load = new LoadRecorder();
        adapter.internalLoad(activity, slot("r1"), null, load);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, load.loaded);

        final List<String> events = new ArrayList<>();
        adapter.internalShow(activity, new CustomRewardedVideoEventListener() {
            public void onRewardedVideoAdPlayStart() { events.add("start"); }
            public void onRewardedVideoAdPlayClicked() { events.add("click"); }
            public void onRewardedVideoAdPlayEnd() { events.add("end"); }
            public void onRewardedVideoAdClosed() { events.add("close"); }
            public void onReward() { events.add("reward"); }
        });
        assertEquals(java.util.Arrays.asList("start", "reward", "end"), events);
    }

    @Test
    public void nativeRenderModeDecidesTemplateOrSelfRendered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadRecorder template = new LoadRecorder();
        new OctopusNativeAdapter().internalLoad(activity, slot("n1"), null, template);
        Map<String, Object> selfRender = slot("n2");
        selfRender.put("render", "1");
        LoadRecorder unified = new LoadRecorder();
        new OctopusNativeAdapter().internalLoad(activity, selfRender, null, unified);
        shadowOf(Looper.getMainLooper()).idle();

        CustomNativeAd templateAd = (CustomNativeAd) template.ads.get(0);
        assertTrue(templateAd.isNativeExpress());
        assertNotNull(templateAd.getAdMediaView());

        CustomNativeAd unifiedAd = (CustomNativeAd) unified.ads.get(0);
        assertFalse(unifiedAd.isNativeExpress());
        assertEquals("Octopus n2", unifiedAd.getTitle());
        final List<String> events = new ArrayList<>();
        unifiedAd.setNativeEventListener(new CustomNativeEventListener() {
            public void onAdImpressed() { events.add("impression"); }
            public void onAdClicked() { events.add("click"); }
            public void onAdDislikeButtonClick() { events.add("dislike"); }
            public void onAdVideoPlayFail(String c, String m) { events.add("fail"); }
        });
        LinearLayout view = new LinearLayout(activity);
        FrameLayout button = new FrameLayout(activity);
        view.addView(button);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(Collections.singletonList(button));
        unifiedAd.prepare(view, info);
        button.performClick();
        assertEquals(java.util.Arrays.asList("impression", "click"), events);
    }
}
