package com.ap.android.trunk.sdk.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.APAdServerTestBase;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.core.APCore;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The splash's ad events to the SDK's report APIs: each platform event (api_1003) and the skip (api_51003). */
@RunWith(RobolectricTestRunner.class)
public class APAdSplashEventsTest extends APAdServerTestBase {
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final List<String> skips = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"splash2\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p2\",\"weight\":1}]}}}",
                request -> "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\","
                        + "\"landing_url\":\"" + base + "/lp\",\"title\":\"Ad\"}}", 4, 4);
        // the core config also names the event report APIs
        server.removeContext("/config");
        server.createContext("/config", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String config = request.contains("\"AdConfig\"")
                    ? "{\"slots\":{\"splash2\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p2\",\"weight\":1}]}}}"
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\",\"api_1003\":\"" + base
                    + "/event\",\"api_51003\":\"" + base + "/skip\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m2\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/event", ex -> {
            events.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, "{}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/skip", ex -> {
            skips.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(ex, "{}".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean reported(String event) throws Exception {
        for (String body : events) {
            JSONObject report = new JSONObject(body);
            if (report.getString("event").equals(event)) {
                assertEquals("appicplay", report.getString("platform"));
                assertEquals("splash2", report.getString("slot_id"));
                assertEquals("p2", report.getString("placement_id"));
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashReportsItsEventsAndTheSkipOfItsSlot() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final List<String> calls = new CopyOnWriteArrayList<>();
        APAdSplash splash = new APAdSplash("splash2", (APAdSplashListener) Proxy.newProxyInstance(
                APAdSplashListener.class.getClassLoader(), new Class<?>[]{APAdSplashListener.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                }));
        splash.load();
        idleUntil(() -> calls.contains("onAPAdSplashLoadSuccess"));
        splash.presentWithViewContainer(container);
        idleUntil(() -> calls.contains("onAPAdSplashPresentSuccess"));
        ((SplashAdLayout) container.getChildAt(0)).findViewWithTag("material").performClick();
        idleUntil(() -> {
            try {
                return reported("request") && reported("impression") && reported("click");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ((SplashAdLayout) container.getChildAt(0)).findViewWithTag("skip").performClick();
        idleUntil(() -> !skips.isEmpty());
        JSONObject skip = new JSONObject(skips.get(0)).getJSONArray("event").getJSONObject(0);
        assertEquals("44003", skip.getString("event_id"));
        assertEquals("splash2", skip.getJSONObject("payload").getString("slot_id"));
        assertTrue(calls.contains("onAPAdSplashDismiss"));
    }
}
