package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * CSJ's plugin (TTAdAdapter, platform 3) for the kinds AdNetworkTest leaves: a load of the app goes
 * through the entry and AdAdapterFactory's routing to the plugin's splash, full-screen video, native
 * express and reward video ads over the CSJ stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjNetworkTest extends PlanServerTest {
    private static final String CSJ_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = CSJ_PLAN;
    }

    @After
    public void payRewardsAgain() {
        TTRewardVideoAd.refuseRewardsOf(null);
    }

    @Test
    public void aSplashShowsInTheAppsContainerAndReportsTheClick() throws Exception {
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("csj-splash")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void aFullScreenVideoPlaysThrough() throws Exception {
        Activity activity = newActivity();
        PeldedexFullScreenVideo ad = loadFullScreenVideo(activity, adCode("csj-video")).get(0);
        assertEquals("loaded", events.get(0));
        events.clear();
        ad.setAdInteractionListener(recording(PeldedexFullScreenVideo.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "complete", "close"), events);
    }

    @Test
    public void aNativeExpressAdRendersItsViewThatReportsShowAndClick() throws Exception {
        plan = CSJ_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        PeldedexNativeExpress ad = loadNativeExpress(RuntimeEnvironment.getApplication(), adCode("csj-express")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        renderShowAndClick(ad);

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click"), events);
    }

    @Test
    public void aRewardVideoPlaysThroughAndPaysItsReward() throws Exception {
        PeldedexRewardVideo ad = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("csj-reward")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        ad.showAd(newActivity());
        await(5);

        assertEquals(Arrays.asList("loaded", "show", "complete", "close", "reward"), events);
    }

    @Test
    public void aRewardCsjRefusesIsNotPaidButReported() throws Exception {
        // The CSJ stand-in refuses the reward of the plan's unit: the plan's unit reaches it, not the app's slot.
        TTRewardVideoAd.refuseRewardsOf("csj");
        PeldedexRewardVideo ad = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("csj-reward")).get(0);
        ad.setAdInteractionListener(recording(PeldedexRewardVideo.AdInteractionListener.class));
        ad.showAd(newActivity());
        await(5);

        // The refusal reaches the app as CSJ's error, and no reward follows.
        assertEquals(Arrays.asList("loaded", "show", "complete", "error 1", "close"), events);
    }
}
