package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peldedex.adsdk.starmsgapi.PeldedexDraw;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Kuaishou's plugin (KsAdapter, platform 10) for the kinds KuaishouPluginTest leaves: interstitial,
 * full-screen video and draw video, loaded from the entry through AdAdapterFactory's routing.
 */
@RunWith(RobolectricTestRunner.class)
public class KuaishouVideoTest extends PlanServerTest {
    private static final String KS_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":10,\"appId\":\"ks-app\",\"unitId\":\"2001\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = KS_PLAN;
    }

    @Test
    public void anInterstitialLoadsForTheActivityAndReportsItsShow() throws Exception {
        Activity activity = newActivity();
        PeldedexInterstitial ad = loadInterstitial(activity, adCode("2001")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    @Test
    public void aFullScreenVideoPlaysThrough() throws Exception {
        Activity activity = newActivity();
        PeldedexFullScreenVideo ad = loadFullScreenVideo(activity, adCode("2002")).get(0);
        assertEquals("loaded", events.get(0));
        events.clear();
        ad.setAdInteractionListener(recording(PeldedexFullScreenVideo.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "complete", "close"), events);
    }

    @Test
    public void aDrawAdRendersAndReportsShowAndClick() throws Exception {
        PeldedexDraw ad = loadDrawVideo(RuntimeEnvironment.getApplication(), adCode("2003")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setAdInteractionListener(recording(PeldedexDraw.AdInteractionListener.class));
        ad.setRenderListener(recording(PeldedexDraw.RenderListener.class));
        android.view.View view = ad.getAdView();
        ad.render();
        newActivity().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "rendered", "click"), events);
    }
}
