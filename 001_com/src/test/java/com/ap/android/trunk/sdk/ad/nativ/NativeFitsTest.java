package com.ap.android.trunk.sdk.ad.nativ;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ap.android.trunk.sdk.APAdServerTestBase;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.core.APCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A native slot's platforms, heaviest first: the fits of networks whose wrapper ad_config.appic does not name
 * (Kuaishou, GDT, Pangle, JD, InMobi native) fail and hand on; the SDK's own ad API fills, is shown and clicked.
 * The fits ask the ad module's AdManager, which the SDK's init sets up (before, only the splash's class did, so
 * with no splash the fits met no AdManager and the slot failed as if it had no config).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFitsTest extends APAdServerTestBase {
    private static final String FITS = "{\"platform\":\"kuaishou_native\",\"placement_id\":\"1001\",\"weight\":6},"
            + "{\"platform\":\"gdt_native\",\"placement_id\":\"g1\",\"weight\":5},{\"platform\":\"pangle_native\",\"placement_id\":\"c1\",\"weight\":4},"
            + "{\"platform\":\"jingzhuntong_native\",\"placement_id\":\"j1\",\"weight\":3},{\"platform\":\"inmobi_native\",\"placement_id\":\"i1\",\"weight\":2}";

    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"native3\":{\"platforms\":[" + FITS + ",{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]},"
                        + "\"native4\":{\"platforms\":[" + FITS + "]}}}",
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
}
