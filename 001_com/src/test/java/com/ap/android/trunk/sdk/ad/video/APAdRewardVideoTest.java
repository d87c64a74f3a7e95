package com.ap.android.trunk.sdk.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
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
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A reward video of the SDK's own ad API after the Application's APCore.init: loaded, played to its end, closed. */
@RunWith(RobolectricTestRunner.class)
public class APAdRewardVideoTest {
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
                    ? "{\"slots\":{\"video1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]},"
                    + "\"image1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p2\",\"weight\":1}]}}}"
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/token", ex -> answer(ex, "{\"token\":\"tok\"}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ad = request.contains("p1")
                    ? "{\"video_url\":\"" + base + "/v.mp4\",\"video_cover_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}"
                    : "{\"image_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}";
            answer(ex, ("{\"code\":200,\"ad\":" + ad + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/v.mp4", ex -> answer(ex, "not really a video".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img.png", ex -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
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

    private static APAdRewardVideoListener recorder(final List<String> events) {
        return (APAdRewardVideoListener) Proxy.newProxyInstance(APAdRewardVideoListener.class.getClassLoader(),
                new Class<?>[]{APAdRewardVideoListener.class}, (proxy, method, args) -> {
                    events.add(method.getName().replace("onAPAdRewardVideo", "") + (args.length > 1 ? args[1] : ""));
                    return null;
                });
    }

    @Test
    public void rewardVideoLoadsItsVideoPlaysItToTheEndAndIsClosed() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdRewardVideo video = new APAdRewardVideo("video1", recorder(events));
        video.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("LoadSuccess"), events);
        assertTrue(video.isReady());
        // A loaded video not shown yet takes no second load.
        video.load();
        assertEquals("LoadFail51003: " + ErrorCodes.getErrorMsg(51003), events.get(1));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        video.presentWithViewContainer(host);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APIVideoADActivity.class.getName(), started.getComponent().getClassName());
        APIVideoADActivity screen = Robolectric.buildActivity(APIVideoADActivity.class, started).setup().get();
        VideoView videoView = screen.getWindow().getDecorView().findViewWithTag("video");
        ShadowVideoView shadowVideo = shadowOf(videoView);
        shadowVideo.getOnPreparedListener().onPrepared(null);
        // The close button waits for the video's end.
        View close = screen.getWindow().getDecorView().findViewWithTag("close");
        assertEquals(View.GONE, close.getVisibility());

        videoView.performClick();
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("PresentSuccess", "Click", "DidPlayComplete", "Dismiss"), events.subList(2, events.size()));
    }

    @Test
    public void anAdWithAnImageOnlyIsNoRewardVideoAndCannotBePresented() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdRewardVideo video = new APAdRewardVideo("image1", recorder(events));
        video.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("LoadFail51002: " + ErrorCodes.getErrorMsg(51002)), events);
        // Presenting without a loaded video fails at once.
        video.presentWithViewContainer(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("PresentFail51006: " + ErrorCodes.getErrorMsg(51006), events.get(1));
    }
}
