package com.ap.android.trunk.sdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A banner of the SDK's own ad API after the Application's APCore.init: loaded, laid out in its container, clicked. */
@RunWith(RobolectricTestRunner.class)
public class APAdBannerTest {
    private static HttpServer server;

    private static void answer(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String config = request.contains("\"AdConfig\"")
                    ? "{\"slots\":{\"banner1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]},"
                    + "\"banner2\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p2\",\"weight\":1}]}}}"
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/token", ex -> answer(ex, "{\"token\":\"tok\"}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(ex, (request.contains("p1")
                    ? "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"landing_url\":\"" + base + "/lp\",\"title\":\"Ad\"}}"
                    : "{\"code\":204}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img.png", ex -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 10, BufferedImage.TYPE_INT_RGB), "png", png);
            answer(ex, png.toByteArray());
        });
        server.start();
        System.setProperty("ap.config.host", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** The SDK keeps the context of its first init; in this JVM that is an earlier test's application. */
    @Before
    public void useThisTestsApplication() {
        ReflectionHelpers.setStaticField(APCore.class, "appContext", RuntimeEnvironment.getApplication());
        ConfigLoader.reset();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static APAdBanner.BannerListener recorder(final List<String> events) {
        return new APAdBanner.BannerListener() {
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                events.add("Failed" + errorCode);
            }

            @Override
            public void onAdShown() {
                events.add("Shown");
            }

            @Override
            public void onAdHidden() {
                events.add("Hidden");
            }

            @Override
            public void onAdLoading() {
                events.add("Loading");
            }

            @Override
            public void onAdClicked() {
                events.add("Clicked");
            }
        };
    }

    private static FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void bannerLoadsItsAdShowsItInTheContainerAndAClickOpensTheLandingPage() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        FrameLayout container = container();
        APAdBanner banner = new APAdBanner("banner1", APAdBannerSize.APAdBannerSize320x50, container, recorder(events));
        banner.setAdSize(1080, 150);
        banner.load();
        idleUntil(() -> events.contains("Shown"));
        assertEquals(Arrays.asList("Loading", "Shown"), events);
        assertEquals(1, container.getChildCount());

        container.performClick();
        assertEquals("Clicked", events.get(2));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());
    }

    @Test
    public void aSlotWhoseAdServerHasNoAdFailsTheBanner() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdBanner banner = new APAdBanner("banner2", APAdBannerSize.APAdBannerSize468x60, container(), recorder(events));
        banner.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("Failed51002"), events);
    }
}
