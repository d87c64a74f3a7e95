package com.ap.android.trunk.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ap.android.trunk.sdk.APAdServerTestBase;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.APCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad networks of ad_config.appic through the ad module's AdManager, which the SDK's init sets up (before, only
 * the splash's class did: with no splash shown first, a slot of another type met no AdManager and failed as if it
 * had no config). A native slot's platforms, heaviest first: the fits of networks whose wrapper the file does not
 * name (Kuaishou, GDT, Pangle, JD, InMobi native) fail and hand on; the SDK's own ad API fills, is shown and clicked.
 * A reward video slot of Kuaishou plays through its wrapper, KSAdVideo; its failures hand on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdModuleNetworksTest extends APAdServerTestBase {
    private static final String FITS = "{\"platform\":\"kuaishou_native\",\"placement_id\":\"1001\",\"weight\":6},"
            + "{\"platform\":\"gdt_native\",\"placement_id\":\"g1\",\"weight\":5},{\"platform\":\"pangle_native\",\"placement_id\":\"c1\",\"weight\":4},"
            + "{\"platform\":\"jingzhuntong_native\",\"placement_id\":\"j1\",\"weight\":3},{\"platform\":\"inmobi_native\",\"placement_id\":\"i1\",\"weight\":2}";

    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"native3\":{\"platforms\":[" + FITS + ",{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]},"
                        + "\"native4\":{\"platforms\":[" + FITS + "]},"
                        + "\"video5\":{\"platforms\":[{\"platform\":\"kuaishou\",\"placement_id\":\"4000\",\"weight\":1}]},"
                        + "\"video6\":{\"platforms\":[{\"platform\":\"gdt\",\"placement_id\":\"g2\",\"weight\":2},"
                        + "{\"platform\":\"kuaishou\",\"placement_id\":\"0\",\"weight\":1}]}}}",
                request -> "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"landing_url\":\"" + base
                        + "/lp\",\"title\":\"Own\",\"desc\":\"Own ad\"}}", 64, 32);
    }

    private static APAdNativeListener recorder(final List<String> events) {
        return new APAdNativeListener() {
            public void onApAdNativeDidLoadSuccess(APAdNative ad) { events.add("Loaded"); }
            public void onApAdNativeDidLoadFail(APAdNative ad, APAdError error) { events.add("Failed" + error.getCode()); }
            public void onAPAdNativePresentSuccess(APAdNative ad) { events.add("Shown"); }
            public void onApAdNativeDidClick(APAdNative ad) { events.add("Clicked"); }
            public void onApAdNativeDidPresentLanding(APAdNative ad) { events.add("Landing"); }
            public void onApAdNativeDidDismissLanding(APAdNative ad) { events.add("LandingDismissed"); }
            public void onApAdNativeApplicationWillEnterBackground(APAdNative ad) { events.add("Background"); }
        };
    }

    @Test
    public void networksWithoutWrapperHandOnToTheOwnAd() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        List<String> events = new CopyOnWriteArrayList<>();
        APAdNative ad = new APAdNative("native3", recorder(events));
        ad.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("Loaded"), events);
        assertEquals("Own", ad.getAPAdTitle());
        assertEquals(base + "/img.png", ad.getAPAdScreenshotUrl());

        APAdNativeAdContainer container = new APAdNativeAdContainer(RuntimeEnvironment.getApplication());
        ad.bindAdToView(container, Collections.<View>singletonList(container));
        container.performClick();
        assertEquals(Arrays.asList("Loaded", "Shown", "Clicked", "Landing"), events);
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());

        List<String> none = new CopyOnWriteArrayList<>();
        new APAdNative("native4", recorder(none)).load();
        idleUntil(() -> !none.isEmpty());
        assertEquals(Collections.singletonList("Failed51002"), none);
    }

    private static APAdRewardVideo rewardVideo(String slot, final List<String> events) {
        return new APAdRewardVideo(slot, (APAdRewardVideoListener) Proxy.newProxyInstance(
                APAdRewardVideoListener.class.getClassLoader(), new Class<?>[]{APAdRewardVideoListener.class}, (p, m, a) -> {
                    events.add(m.getName().replace("onAPAdRewardVideo", "")
                            + (a.length > 1 && a[1] instanceof APAdError ? ((APAdError) a[1]).getCode() : ""));
                    return null;
                }));
    }

    @Test
    public void kuaishouRewardVideoSlotPlaysThroughItsWrapper() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        List<String> events = new CopyOnWriteArrayList<>();
        APAdRewardVideo video = rewardVideo("video5", events);
        video.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("LoadSuccess"), events);
        video.presentWithViewContainer(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("LoadSuccess", "PresentSuccess", "DidPlayComplete", "Dismiss"), events);
    }

    /** GDT has no video wrapper (the config names none) and hands on to Kuaishou, whose position 0 gets no ad. */
    @Test
    public void rewardVideoFailuresOfEachPlatformHandOnUntilTheSlotFails() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        List<String> events = new CopyOnWriteArrayList<>();
        rewardVideo("video6", events).load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("LoadFail51002"), events);
    }
}
