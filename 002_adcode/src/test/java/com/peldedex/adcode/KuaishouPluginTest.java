package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.ContentPage;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Kuaishou's plugin (KsAdapter, platform 10), started by AdSdk.init with the other plugins: the
 * plan's Kuaishou layer sets the SDK up with its app id and loads its unit (a number) from it.
 */
@RunWith(RobolectricTestRunner.class)
public class KuaishouPluginTest extends PlanServerTest {
    private static final String KS_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":10,\"appId\":\"ks-app\",\"unitId\":\"1001\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = KS_PLAN;
    }

    @Test
    public void aFeedAdLoadsThroughThePluginAndReportsShowAndClick() throws Exception {
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("1001"));
        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("Kuaishou 1001", ads.get(0).getTitle());
        assertTrue(KsAdSDK.appIds.contains("ks-app"));

        ads.get(0).setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ads.get(0));

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aUnitThatIsNoKuaishouNumberFailsTheLoad() throws Exception {
        plan = KS_PLAN.replace("1001", "ks-feed");
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("ks-feed"));
        assertEquals(0, ads.size());
        assertEquals(1, events.size());
        assertEquals(true, events.get(0).startsWith("error"));
    }

    @Test
    public void aSplashLoadsAndReportsShowAndClickInTheAppsContainer() throws Exception {
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("2002")).get(0);
        assertEquals(Arrays.asList("loaded"), events);

        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aNativeExpressAdRendersItsFeedViewThatReportsShowAndClick() throws Exception {
        plan = KS_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        PeldedexNativeExpress ad = loadNativeExpress(RuntimeEnvironment.getApplication(), adCode("4004")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        View view = ad.getAdView();
        ad.render();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded 1", "show", "rendered", "click"), events);
    }

    @Test
    public void aBannerLaysTheNativeAdOutAndReportsShowClickAndClose() throws Exception {
        Activity activity = newActivity();
        PeldedexBanner ad = loadBanner(activity, adCode("5005")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        ViewGroup banner = (ViewGroup) ad.getAdView();
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        banner.performClick();
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void aRewardVideoLoadsShowsAndPaysItsReward() throws Exception {
        PeldedexRewardVideo ad = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("6006")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        ad.showAd(newActivity());
        // The reward is paid once the ad server has confirmed it.
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void aContentPageLoadsAndTellsThePagesTheUserEnters() throws Exception {
        final List<ContentPage<Object>> pages = new CopyOnWriteArrayList<>();
        AdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadContentPage(adCode("7007"), recording(PeldedexAdNative.ContentPageLoadListener.class, pages));
        await(1);
        assertEquals(Arrays.asList("loaded"), events);
        ContentPage<Object> page = pages.get(0);
        page.setPageChangeListener((position, item) -> events.add("page " + position + " " + item.id));
        page.refresh();

        assertEquals(Arrays.asList("loaded", "page 0 1"), events);
    }
}
