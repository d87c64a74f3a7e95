package com.ad.ubix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ad.beizi.adapter.BeiZiSplashAdapter;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UBiXBeiZiAdaptersTest {

    static class LoadRecorder implements ATCustomLoadListener {
        final List<BaseAd> ads = new ArrayList<>();
        String error;

        @Override
        public void onAdCacheLoaded(BaseAd... baseAds) {
            ads.addAll(java.util.Arrays.asList(baseAds));
            if (baseAds.length == 0) {
                ads.add(null);
            }
        }

        @Override
        public void onAdLoadError(String errorCode, String errorMsg) {
            error = errorCode + ":" + errorMsg;
        }
    }

    private static Map<String, Object> slot(String appId, String slotId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", appId);
        extras.put("slot_id", slotId);
        return extras;
    }

    @Test
    public void ubixLoadWithoutSlotFailsThenInterstitialBids() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadRecorder failed = new LoadRecorder();
        new UBiXInterstitialAdapter().internalLoad(activity, new HashMap<>(), null, failed);
        assertEquals(":UBiX placementId or appId is null", failed.error);

        final ATBiddingResult[] result = new ATBiddingResult[1];
        UBiXInterstitialAdapter adapter = new UBiXInterstitialAdapter();
        adapter.startBiddingRequest(activity, slot("app1", "p1"), null, (r, ad) -> result[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0].isSuccess);
        assertEquals(1.0, result[0].price, 1e-9);
        assertTrue(adapter.isAdReady());
    }

    @Test
    public void ubixNativeExpressHandsOnItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadRecorder load = new LoadRecorder();
        new UBiXNativeAdapter().internalLoad(activity, slot("app1", "p2"), null, load);
        shadowOf(Looper.getMainLooper()).idle();
        CustomNativeAd ad = (CustomNativeAd) load.ads.get(0);
        assertTrue(ad.isNativeExpress());
        assertEquals(1, ((ViewGroup) ad.getAdMediaView()).getChildCount());

        Map<String, Object> selfRender = slot("app1", "p3");
        selfRender.put("render", "1");
        LoadRecorder unified = new LoadRecorder();
        new UBiXNativeAdapter().internalLoad(activity, selfRender, null, unified);
        shadowOf(Looper.getMainLooper()).idle();
        CustomNativeAd unifiedAd = (CustomNativeAd) unified.ads.get(0);
        assertEquals("UBiX p3", unifiedAd.getTitle());
        assertNull(unifiedAd.getAdMediaView());
    }

    @Test
    public void beiziSplashLoadsAndShowsOnlyWithAContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeiZiSplashAdapter adapter = new BeiZiSplashAdapter();
        LoadRecorder load = new LoadRecorder();
        adapter.internalLoad(activity, slot("app1", "b1"), new HashMap<>(), load);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, load.ads.size());
        assertTrue(adapter.isAdReady());

        final List<String> events = new ArrayList<>();
        CustomSplashEventListener listener = new CustomSplashEventListener() {
            public void onSplashAdShow() { events.add("show"); }
            public void onSplashAdClicked() { events.add("click"); }
            public void onSplashAdDismiss() { events.add("dismiss"); }
        };
        adapter.internalShow(activity, null, listener);
        assertTrue(events.isEmpty());
        adapter.internalShow(activity, new android.widget.FrameLayout(activity), listener);
        assertEquals(1, events.size());
    }

    @Test
    public void beiziSplashDestroyedBeforeItsLoadRunsLoadsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeiZiSplashAdapter adapter = new BeiZiSplashAdapter();
        LoadRecorder load = new LoadRecorder();
        adapter.internalLoad(activity, slot("app1", "b2"), new HashMap<>(), load);
        // The load is posted to the main thread; the splash is left before it runs.
        adapter.destory();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(load.ads.isEmpty());
        assertFalse(adapter.isAdReady());
    }
}
