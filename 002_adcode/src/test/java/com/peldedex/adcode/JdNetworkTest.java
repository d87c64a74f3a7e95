package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.peldedex.adsdk.starmsgapi.PeldedexBanner;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * JD's two plugins for the kinds AdNetworkTest leaves: JadSdkAdapter (platform 14) and the older
 * JdAdAdapter (platform 19), reached from the entry through AdAdapterFactory's routing, over the JD
 * stand-in: banners, interstitials, native express ads and the older plugin's splash.
 */
@RunWith(RobolectricTestRunner.class)
public class JdNetworkTest extends PlanServerTest {

    @Before
    public void clearEvents() {
        events.clear();
    }

    private static String plan(int platform, String extra) {
        return "{\"code\":0,\"groups\":[[{\"platform\":" + platform + ",\"unitId\":\"jd-" + platform + "\"," + extra + "\"timeout\":5000}]]}";
    }

    private void bannerShowsAndReportsTheClick(String codeId) throws Exception {
        PeldedexBanner banner = loadBanner(RuntimeEnvironment.getApplication(), adCode(codeId)).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        banner.setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        Activity activity = newActivity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        shadowOf(Looper.getMainLooper()).idle();
        clickableIn(banner.getAdView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    private void interstitialShows(String codeId) throws Exception {
        Activity activity = newActivity();
        PeldedexInterstitial ad = loadInterstitial(activity, adCode(codeId)).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    private void expressRendersAndReportsShowAndClick(String codeId) throws Exception {
        PeldedexNativeExpress ad = loadNativeExpress(RuntimeEnvironment.getApplication(), adCode(codeId)).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        renderShowAndClick(ad);

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void aBannerOfEachPluginShowsAndReportsTheClick() throws Exception {
        plan = plan(14, "");
        bannerShowsAndReportsTheClick("jd-banner");
        events.clear();
        plan = plan(19, "");
        bannerShowsAndReportsTheClick("jd-banner-old");
    }

    @Test
    public void anInterstitialOfEachPluginLoadsForTheActivityAndReportsItsShow() throws Exception {
        plan = plan(14, "");
        interstitialShows("jd-interstitial");
        events.clear();
        plan = plan(19, "\"adFormat\":1,");
        interstitialShows("jd-interstitial-old");
        // The older plugin's plain interstitial is the SDK's to show; its native one it lays out in a dialog of its own.
        assertNull(ShadowDialog.getLatestDialog());
        events.clear();
        plan = plan(19, "");
        interstitialShows("jd-native-interstitial-old");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdCloseLayout.class));
    }

    @Test
    public void aNativeExpressAdOfEachPluginRendersAndReportsShowAndClick() throws Exception {
        plan = plan(14, "\"adType\":\"FEED\",");
        expressRendersAndReportsShowAndClick("jd-express");
        events.clear();
        plan = plan(19, "\"adType\":\"FEED\",");
        expressRendersAndReportsShowAndClick("jd-express-old");
    }

    @Test
    public void aSplashOfTheOlderPluginShowsInTheAppsContainer() throws Exception {
        plan = plan(19, "");
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("jd-splash-old")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }
}
