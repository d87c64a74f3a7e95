package com.ap.android.trunk.sdk.ad.wrapper.tick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ap.android.trunk.sdk.APAdServerTestBase;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.core.APCore;
import com.jalnotor.sdk.tick.outer.TickConfigHandler;
import com.jalnotor.sdk.tick.sg.ADListener;
import com.jalnotor.sdk.tick.sg.ADLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A native slot served by the "tick" network (ad_config.appic names TickAdNative): the tick SDK loads
 * the slot's pull config, its SG config and the ad from the tick server on this machine; the bound ad
 * reports its impression, a click its click and opens the landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class TickAdNativeTest extends APAdServerTestBase {
    private static final String SLOTS = "{\"slots\":{\"native1\":{\"platforms\":[{\"platform\":\"tick_native\",\"placement_id\":\"t1\",\"weight\":1}]},"
                + "\"native2\":{\"platforms\":[{\"platform\":\"tick_native\",\"placement_id\":\"t2\",\"weight\":1}]}}}";
    private static final List<String> hits = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        startServer(SLOTS, r -> "{}", 64, 10);
        server.removeContext("/config");
        server.createContext("/config", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String config = body.contains("\"AdConfig\"")
                    ? SLOTS
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"tick_pull_config\":\"" + base + "/pull\",\"tick_sg_config\":\""
                    + base + "/sg\",\"tick_ad\":\"" + base + "/tickad\",\"api_7005\":\"" + base + "/lp\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/pull", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(ex, (body.contains("t1") ? "{\"code\":200,\"config\":{\"placement_id\":\"P9\",\"out_data\":\"od\",\"track_params\":{\"ch\":\"x\"}}}"
                    : "{\"code\":404}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/sg", ex -> answer(ex, "{\"code\":200,\"config\":{\"params\":{\"a\":1},\"js\":\"sg();\"}}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/tickad", ex -> answer(ex, ("{\"code\":200,\"adInfo\":{\"imglist\":[\"" + base + "/img.png\"],\"title\":\"T\",\"description\":\"D\","
                + "\"curl\":\"" + base + "/click\",\"iurl\":\"" + base + "/imp\",\"landing_url\":\"" + base + "/landing\"}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/lp", ex -> answer(ex, ("{\"code\":200,\"lp_id\":\"lp1\",\"ad_data\":{\"adInfo\":{\"imglist\":[\"" + base + "/img.png\"],"
                + "\"title\":\"T2\",\"description\":\"\",\"curl\":\"c\",\"iurl\":\"i\",\"link\":\"" + base + "/link\"}}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/imp", ex -> {
            hits.add("imp " + ex.getRequestURI().getQuery());
            answer(ex, new byte[0]);
        });
        server.createContext("/click", ex -> {
            hits.add("click " + ex.getRequestURI().getQuery());
            answer(ex, new byte[0]);
        });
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
    public void tickSlotLoadsShowsAndClicksThroughTheTickServer() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        List<String> events = new CopyOnWriteArrayList<>();
        APAdNative ad = new APAdNative("native1", recorder(events));
        ad.load();
        idleUntil(() -> events.contains("Loaded"));
        assertEquals("T", ad.getAPAdTitle());
        assertEquals("D", ad.getAPAdDescription());
        assertEquals("sg();", TickConfigHandler.getSGJS(RuntimeEnvironment.getApplication()));

        APAdNativeAdContainer container = new APAdNativeAdContainer(RuntimeEnvironment.getApplication());
        ad.bindAdToView(container, Collections.<View>emptyList());
        idleUntil(() -> hits.size() == 1);
        assertEquals("imp appid=" + APCore.getAppId() + "&slot_id=t1&spull_id=native1&ch=x", hits.get(0));

        container.performClick();
        idleUntil(() -> hits.size() == 2);
        assertTrue(hits.get(1).startsWith("click "));
        assertEquals(Arrays.asList("Loaded", "Shown", "Clicked", "Landing"), events.subList(0, 4));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(base + "/landing", landing.getDataString());

        // each tracking link is sent once
        container.performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, hits.size());
    }

    @Test
    public void withEqualCpmTheAdComesFromTheLpIdAnswer() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final ADLoader.AD[] loaded = new ADLoader.AD[1];
        final String[] placement = new String[1];
        ADLoader.loadAD(RuntimeEnvironment.getApplication(), "t1", "g1", true, new ADListener() {
            public void onRealPlacementID(String placementId) { placement[0] = placementId; }
            public void success(String slotId, String spullId, ADLoader.AD ad) { loaded[0] = ad; }
            public void failed(String slotId, String spullId, String message) { }
        });
        idleUntil(() -> loaded[0] != null);
        assertEquals("P9", placement[0]);
        assertEquals("T2", loaded[0].getTitle());
        assertEquals("T2", loaded[0].getDescription());
        assertEquals(base + "/link", loaded[0].getLpUrl());
        assertEquals("lp1", loaded[0].getLpID());
    }

    @Test
    public void aSlotWithoutPullConfigFailsTheLoad() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        List<String> events = new CopyOnWriteArrayList<>();
        new APAdNative("native2", recorder(events)).load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("Failed51002"), events);
    }
}
