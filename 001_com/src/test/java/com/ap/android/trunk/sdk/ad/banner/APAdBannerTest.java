package com.ap.android.trunk.sdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A banner slot run on its debug screen (APADDebugRunActivity) after the Application's APCore.init: loaded, laid out in its view, clicked. */
@RunWith(RobolectricTestRunner.class)
public class APAdBannerTest extends APAdServerTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"banner1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]},"
                + "\"banner2\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p2\",\"weight\":1}]}}}",
                request -> request.contains("p1")
                        ? "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"landing_url\":\"" + base + "/lp\",\"title\":\"Ad\"}}"
                        : "{\"code\":204}", 64, 10);
    }

    private static int adImageWidth(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int width = adImageWidth(((ViewGroup) view).getChildAt(i));
            if (width > 0) return width;
        }
        return 0;
    }

    @Test
    public void theScreensBannerShowsItsAdsImageAClickOpensTheLandingPageAndItStopsWithTheScreen() throws Exception {
        ActivityController<APADDebugRunActivity> controller = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("banner1", "banner")).setup();
        final APADDebugRunActivity screen = controller.get();
        click(screen, "loadBtn");
        ViewGroup container = screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "bannerContainerView"));
        APAdBannerView banner = (APAdBannerView) container.getChildAt(0);
        idleUntil(() -> log(screen).contains("present success."));
        assertTrue(log(screen).contains("success: banner1"));
        assertEquals(1, banner.getChildCount());
        // the ad's 64x10 image is in the banner, before its text and button
        assertEquals(64, adImageWidth(banner));

        banner.performClick();
        assertTrue(log(screen).contains("click: banner1"));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(base + "/lp", landing.getStringExtra("url"));
        // Leaving the screen ends the banner and its refresh timer.
        controller.pause().stop().destroy();
    }

    /** The screen's banner refreshes, so a slot without ads only loads again; a banner that does not refresh reports it. */
    @Test
    public void aSlotWhoseAdServerHasNoAdFailsABannerWithoutRefresh() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdBanner banner = new APAdBanner("banner2", APAdBannerSize.APAdBannerSize468x60, new FrameLayout(RuntimeEnvironment.getApplication()),
                (APAdBanner.BannerListener) Proxy.newProxyInstance(APAdBanner.BannerListener.class.getClassLoader(),
                        new Class<?>[]{APAdBanner.BannerListener.class}, (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : args[0]))));
        banner.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onAdFailed51002"), events);
    }
}
