package com.ap.android.trunk.sdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A banner of the SDK's own ad API after the Application's APCore.init: loaded, laid out in its container, clicked. */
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
        // the ad's 64x10 image is in the banner, before its text and button
        assertEquals(64, adImageWidth(container));

        container.performClick();
        assertEquals("Clicked", events.get(2));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(base + "/lp", landing.getStringExtra("url"));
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
