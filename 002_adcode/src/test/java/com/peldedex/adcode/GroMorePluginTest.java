package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The GroMore plugin (CsjGroMoreAdapter, platform 18), started by AdSdk.init with the other
 * plugins. The CSJ stand-in carries mediation (TTAdConfig.Builder.useMediation), so the plugin
 * serves each kind through CSJ's mediation adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class GroMorePluginTest extends PlanServerTest {
    private static final String GM_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":18,\"appId\":\"gm-app\",\"unitId\":\"gm\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = GM_PLAN;
    }

    @Test
    public void aSplashShowsInTheAppsContainerAndReportsTheClick() throws Exception {
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("gm-splash")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aFeedAdLoadsAndReportsShowAndClick() throws Exception {
        PeldedexFeed ad = loadFeed(RuntimeEnvironment.getApplication(), adCode("gm-feed")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ad);

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aNativeExpressAdRendersItsViewThatReportsShowAndClick() throws Exception {
        plan = GM_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        PeldedexNativeExpress ad = loadNativeExpress(RuntimeEnvironment.getApplication(), adCode("gm-express")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        renderShowAndClick(ad);

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void aBannerShowsItsExpressViewThatReportsTheClick() throws Exception {
        PeldedexBanner banner = loadBanner(RuntimeEnvironment.getApplication(), adCode("gm-banner")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        banner.setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        Activity activity = newActivity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        banner.getAdView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aRewardVideoPlaysThroughAndPaysItsReward() throws Exception {
        PeldedexRewardVideo ad = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("gm-reward")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        ad.showAd(newActivity());
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void anInterstitialLoadsForTheActivityAndReportsItsShow() throws Exception {
        Activity activity = newActivity();
        PeldedexInterstitial ad = loadInterstitial(activity, adCode("gm-interstitial")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "close"), events);
    }

    @Test
    public void aFullScreenVideoPlaysThrough() throws Exception {
        Activity activity = newActivity();
        PeldedexFullScreenVideo ad = loadFullScreenVideo(activity, adCode("gm-video")).get(0);
        assertEquals("loaded", events.get(0));
        events.clear();
        ad.setAdInteractionListener(recording(PeldedexFullScreenVideo.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "complete", "close"), events);
    }
}
