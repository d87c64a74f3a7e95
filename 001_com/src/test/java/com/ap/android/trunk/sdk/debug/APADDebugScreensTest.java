package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DataCallback;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugActivity;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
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
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The ad debug screens: the core debug screen's AD module lists the ad config's slots, and a
 * slot's test screen loads and shows its native ad (the SDK's own API ad), which takes a click.
 */
@RunWith(RobolectricTestRunner.class)
public class APADDebugScreensTest {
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
                    ? "{\"ad_splash_switch\":0,\"slots\":{\"native1\":{\"ad_type\":\"native\",\"platforms\":"
                    + "[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":3}]}}}"
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/token", ex -> answer(ex, "{\"token\":\"tok\"}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad", ex -> answer(ex, ("{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\","
                + "\"landing_url\":\"" + base + "/lp\",\"title\":\"Native ad\",\"desc\":\"About it\"}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img.png", ex -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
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

    private static View byName(android.app.Activity activity, String name) {
        return activity.findViewById(IdentifierGetter.getIDIdentifier(activity, name));
    }

    @Test
    public void theAdModuleListsTheSlotsAndASlotsTestScreenLoadsShowsAndClicksItsNativeAd() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        // The ad config is fetched as an ad's load fetches it.
        final boolean[] fetched = {false};
        CoreUtils.loadConfig(RuntimeEnvironment.getApplication(), "AdConfig", new DataCallback() {
            @Override
            public void onSuccess(String md5) {
                fetched[0] = true;
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onCache() {
            }
        });
        idleUntil(() -> fetched[0]);

        APCoreDebugActivity core = Robolectric.buildActivity(APCoreDebugActivity.class).setup().get();
        GridView modules = (GridView) byName(core, "appicplay_sdk_debug_moduleGridView");
        assertEquals("AD", modules.getAdapter().getItem(0));
        modules.performItemClick(null, 0, 0);
        Intent adModule = shadowOf(core).getNextStartedActivity();
        assertEquals(APADDebugActivity.class.getName(), adModule.getComponent().getClassName());

        APADDebugActivity adScreen = Robolectric.buildActivity(APADDebugActivity.class, adModule).setup().get();
        assertEquals("关闭", ((TextView) byName(adScreen, "splashAdSwitchView")).getText().toString());
        assertEquals("Native slots: 1", ((TextView) byName(adScreen, "nativeTitleView")).getText().toString());
        ListView nativeList = (ListView) byName(adScreen, "nativeListView");
        View item = nativeList.getAdapter().getView(0, null, nativeList);
        assertEquals("native1", ((TextView) item.findViewById(IdentifierGetter.getIDIdentifier(adScreen, "slotIDView"))).getText().toString());
        item.findViewById(IdentifierGetter.getIDIdentifier(adScreen, "testBtn")).performClick();
        Intent run = shadowOf(adScreen).getNextStartedActivity();
        assertEquals(APADDebugRunActivity.class.getName(), run.getComponent().getClassName());

        APADDebugRunActivity runScreen = Robolectric.buildActivity(APADDebugRunActivity.class, run).setup().get();
        final TextView log = (TextView) byName(runScreen, "logView");
        byName(runScreen, "loadBtn").performClick();
        idleUntil(() -> log.getText().toString().contains("success: native1"));
        assertTrue(byName(runScreen, "showBtn").isEnabled());

        byName(runScreen, "showBtn").performClick();
        ViewGroup shown = (ViewGroup) byName(runScreen, "bannerContainerView");
        assertEquals(1, shown.getChildCount());
        assertTrue(log.getText().toString().contains("present : native1"));
        ViewGroup ad = (ViewGroup) ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
        assertEquals("Native ad", ((TextView) ad.getChildAt(0)).getText().toString());

        ad.performClick();
        assertTrue(log.getText().toString().contains("click: native1"));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());
    }
}
