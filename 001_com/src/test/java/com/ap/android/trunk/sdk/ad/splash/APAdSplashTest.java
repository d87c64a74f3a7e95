package com.ap.android.trunk.sdk.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A splash slot run on its debug screen (APADDebugRunActivity) after the Application's APCore.init: config, ad, image, shown, its events reported. */
@RunWith(RobolectricTestRunner.class)
public class APAdSplashTest extends APAdServerTestBase {
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static final List<String> skips = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        String adConfig = "{\"slots\":{\"splash1\":{\"platforms\":[{\"platform\":\"gdt_unknown\",\"weight\":9},"
                + "{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]}}}";
        startServer(adConfig, request -> "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\","
                        + "\"landing_url\":\"" + base + "/lp\",\"title\":\"Ad\"}}", 4, 4);
        // the core config also names the event report APIs: each platform event (api_1003) and the skip (api_51003)
        server.removeContext("/config");
        server.createContext("/config", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String config = request.contains("\"AdConfig\"") ? adConfig
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\",\"api_1003\":\"" + base
                    + "/event\",\"api_51003\":\"" + base + "/skip\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m2\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/event", ex -> {
            reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, "{}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/skip", ex -> {
            skips.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, "{}".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean reported(String event) {
        try {
            for (String body : reports) {
                JSONObject report = new JSONObject(body);
                if (report.getString("event").equals(event)) {
                    assertEquals("appicplay", report.getString("platform"));
                    assertEquals("splash1", report.getString("slot_id"));
                    assertEquals("p1", report.getString("placement_id"));
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Records the callbacks by name, a failure with its error. */
    private static APAdSplashListener recorder(final List<String> events) {
        return (APAdSplashListener) Proxy.newProxyInstance(APAdSplashListener.class.getClassLoader(),
                new Class<?>[]{APAdSplashListener.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("onAPAdSplashPresentTimeLeft")) {
                        events.add(method.getName().replace("onAPAdSplash", "") + (args.length > 1 ? args[1] : ""));
                    }
                    return null;
                });
    }

    @Test
    public void theScreensSplashLoadsItsSlotsPlatformFromTheConfigShowsAndIsClickedAndSkipped() throws Exception {
        final APADDebugRunActivity screen = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("splash1", "splash")).setup().get();
        click(screen, "loadBtn");
        // The platform the splash does not support is passed over for the API ad.
        idleUntil(() -> log(screen).contains("present: splash1"));
        assertTrue(log(screen), log(screen).endsWith("Load success: splash1\nrender success: splash1\npresent: splash1\n"));
        ViewGroup container = screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "splashContainer"));
        SplashAdLayout layout = (SplashAdLayout) container.getChildAt(0);
        assertTrue(layout.findViewWithTag("material") instanceof ImageView);

        layout.findViewWithTag("material").performClick();
        // The click opened the landing page (APADViewActivity.start tells the ad).
        assertTrue(log(screen), log(screen).endsWith("clicked: splash1\nopen landing page: splash1\n"));
        // The platform's events went to the report API with its slot and placement.
        idleUntil(() -> reported("request") && reported("impression") && reported("click"));

        // The skip button ends the splash.
        layout.findViewWithTag("skip").performClick();
        assertTrue(log(screen), log(screen).endsWith("dismiss: splash1\n"));
        idleUntil(() -> !skips.isEmpty());
        JSONObject skip = new JSONObject(skips.get(0)).getJSONArray("event").getJSONObject(0);
        assertEquals("44003", skip.getString("event_id"));
        assertEquals("splash1", skip.getJSONObject("payload").getString("slot_id"));
    }

    @Test
    public void aSlotWithoutPlatformsFailsTheLoadAndTheSplashStaysFailed() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdSplash splash = new APAdSplash("no_such_slot", recorder(events));
        splash.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("LoadFail51001: no platform of the slot is supported"), events);
        splash.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }
}
