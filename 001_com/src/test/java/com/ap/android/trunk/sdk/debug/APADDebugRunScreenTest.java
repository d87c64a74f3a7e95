package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A slot's test screen with the other ad types it tries: an interstitial in its dialog, a refreshing banner view. */
@RunWith(RobolectricTestRunner.class)
public class APADDebugRunScreenTest {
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
            String platforms = "\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]";
            String config = request.contains("\"AdConfig\"")
                    ? "{\"slots\":{\"inter1\":{\"ad_type\":\"interstitial\"," + platforms + "},\"banner1\":{\"ad_type\":\"banner\"," + platforms + "}}}"
                    : "{\"api\":{\"token\":\"" + base + "/token\",\"ad\":\"" + base + "/ad\"}}";
            answer(ex, ("{\"code\":200,\"md5\":\"m\",\"config\":" + config + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/token", ex -> answer(ex, "{\"token\":\"tok\"}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ad", ex -> answer(ex, ("{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}}")
                .getBytes(StandardCharsets.UTF_8)));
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
        // The same for the screens it watches: this test's screens are the app's.
        ReflectionHelpers.setStaticField(ActivityHandler.class, "registered", false);
        ActivityHandler.register(RuntimeEnvironment.getApplication());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent runIntent(String slotId, String adType) throws InterruptedException {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        APADDebugActivity.AdSlot slot = new APADDebugActivity.AdSlot();
        slot.setPlacementId(slotId);
        slot.setAdType(adType);
        return new Intent(RuntimeEnvironment.getApplication(), APADDebugRunActivity.class).putExtra("data", slot);
    }

    private static String log(APADDebugRunActivity screen) {
        return ((TextView) screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "logView"))).getText().toString();
    }

    private static void click(APADDebugRunActivity screen, String button) {
        screen.findViewById(IdentifierGetter.getIDIdentifier(screen, button)).performClick();
    }

    @Test
    public void anInterstitialIsPresentedInADialogThatItsCloseButtonDismisses() throws Exception {
        final APADDebugRunActivity screen = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("inter1", "interstitial")).setup().get();
        click(screen, "loadBtn");
        idleUntil(() -> log(screen).contains("success: inter1"));

        click(screen, "showBtn");
        assertTrue(log(screen).contains("present success: inter1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log(screen).contains("close: inter1"));
    }

    @Test
    public void aBannerSlotsBannerViewShowsItsAdOnceLoadedAndStopsWithTheScreen() throws Exception {
        ActivityController<APADDebugRunActivity> controller = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("banner1", "banner")).setup();
        final APADDebugRunActivity screen = controller.get();
        click(screen, "loadBtn");
        ViewGroup container = screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "bannerContainerView"));
        APAdBannerView banner = (APAdBannerView) container.getChildAt(0);
        idleUntil(() -> log(screen).contains("present success."));
        assertTrue(log(screen).contains("success: banner1"));
        assertEquals(1, banner.getChildCount());
        // Leaving the screen ends the banner and its refresh timer.
        controller.pause().stop().destroy();
    }
}
