package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The GDT plugin (GdtAdFactory, platform 2), started by AdSdk.init with the other plugins: the
 * plan's GDT layer starts GDTAdSdk with its app id and serves each kind through the GDT adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtPluginTest extends PlanServerTest {
    private static final String GDT_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":2,\"appId\":\"gdt-app\",\"unitId\":\"gdt\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = GDT_PLAN;
    }

    @Test
    public void aSplashStartsTheSdkAndShowsInTheAppsContainer() throws Exception {
        Activity activity = newActivity();
        List<PeldedexSplash> ads = loadSplash(activity, adCode("gdt-splash"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("gdt-app", GDTAdSdk.appId);
        assertEquals(true, SplashBridge.initialized);

        ads.get(0).setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ads.get(0), activity);

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aBannerShowsOnceAttachedAndReportsTheClick() throws Exception {
        Activity activity = newActivity();
        List<PeldedexBanner> ads = loadBanner(activity, adCode("gdt-banner"));
        assertEquals(Arrays.asList("loaded"), events);
        ads.get(0).setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        View banner = ads.get(0).getAdView();
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void anInterstitialLoadsForTheActivityAndReportsItsShow() throws Exception {
        Activity activity = newActivity();
        List<PeldedexInterstitial> ads = loadInterstitial(activity, adCode("gdt-interstitial"));
        assertEquals(Arrays.asList("loaded"), events);
        ads.get(0).setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ads.get(0).showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    @Test
    public void aRewardVideoLoadsPlaysThroughAndPaysItsReward() throws Exception {
        Activity activity = newActivity();
        List<PeldedexRewardVideo> ads = loadRewardVideo(activity, adCode("gdt-reward"));
        assertEquals(Arrays.asList("loaded"), events);
        ads.get(0).setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        ads.get(0).showAd(activity);
        // The reward is paid once the ad server has confirmed it.
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
    }
}
