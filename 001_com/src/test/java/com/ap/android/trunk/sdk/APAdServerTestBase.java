package com.ap.android.trunk.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugActivity;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * The ad server on this machine that the com.ap ad tests load from: /config answers the core config
 * (token and ad addresses) and the test's ad config, /ad the test's answer to a request, /img.png a PNG;
 * and the debug screen (APADDebugRunActivity) through which the program runs a slot.
 */
public abstract class APAdServerTestBase {
    protected static HttpServer server;
    protected static String base;

    protected static void answer(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** adConfig: the ad config's JSON; ad: the /ad answer to a request body; the image is width x height. */
    protected static void startServer(String adConfig, Function<String, String> ad, int width, int height) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", ex -> {
            String config = body(ex).contains("\"AdConfig\"") ? adConfig
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/token", ex -> answer(ex, "{\"token\":\"tok\"}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad", ex -> answer(ex, ad.apply(body(ex)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img.png", ex -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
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

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The debug screen that runs a slot of the given ad type, as APADDebugActivity starts it, once the SDK has its
     * token; the screens the SDK watches are this test's.
     */
    protected static Intent runIntent(String slotId, String adType) throws InterruptedException {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        ReflectionHelpers.setStaticField(ActivityHandler.class, "registered", false);
        ActivityHandler.register(RuntimeEnvironment.getApplication());
        APADDebugActivity.AdSlot slot = new APADDebugActivity.AdSlot();
        slot.setPlacementId(slotId);
        slot.setAdType(adType);
        return new Intent(RuntimeEnvironment.getApplication(), APADDebugRunActivity.class).putExtra("data", slot);
    }

    protected static String log(APADDebugRunActivity screen) {
        return ((TextView) screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "logView"))).getText().toString();
    }

    protected static void click(APADDebugRunActivity screen, String button) {
        screen.findViewById(IdentifierGetter.getIDIdentifier(screen, button)).performClick();
    }
}
