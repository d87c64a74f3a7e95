package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.adsdk.starmsgapi.PeldedexDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * CSJ's draw video (platform 3, not an express unit): the entry's loadDrawVideoAd reaches TTAdAdapter.createAd5's
 * DrawFeedLoader; rendered and placed in the app's layout, the ad registers its views with the SDK
 * (NativeAdClickListener), which reports the show and a tap's click; an express unit ("adFormat":1) loads through
 * PangleExpressDrawAd and renders the SDK's own view.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjDrawVideoTest extends PlanServerTest {

    @Test
    public void aDrawAdPlacedInTheAppsLayoutReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj\",\"timeout\":5000}]]}";
        events.clear();
        PeldedexDraw ad = loadDrawVideo(RuntimeEnvironment.getApplication(), adCode("csj-draw")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);

        ad.setAdInteractionListener(recording(PeldedexDraw.AdInteractionListener.class));
        ad.setRenderListener(recording(PeldedexDraw.RenderListener.class));
        View view = ad.getAdView();
        Activity activity = newActivity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        ad.render();
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void anExpressDrawUnitRendersTheSdksViewAndReportsShowAndClick() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj\",\"adFormat\":1,\"timeout\":5000}]]}";
        events.clear();
        PeldedexDraw ad = loadDrawVideo(RuntimeEnvironment.getApplication(), adCode("csj-express-draw")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);

        ad.setAdInteractionListener(recording(PeldedexDraw.AdInteractionListener.class));
        ad.setRenderListener(recording(PeldedexDraw.RenderListener.class));
        // The SDK makes its view as it renders; it reports the show once on screen.
        ad.render();
        shadowOf(Looper.getMainLooper()).idle();
        View view = ad.getAdView();
        newActivity().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(view).performClick();

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }
}
