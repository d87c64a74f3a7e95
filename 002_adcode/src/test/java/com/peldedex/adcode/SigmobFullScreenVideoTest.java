package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Sigmob's full-screen video (platform 12): the entry's loadFullScreenVideoAd routes through AdLoaderProvider's
 * AdCreator to the plugin's createAd4, whose InterstitialAdProvider loads a new-interstitial ad and reports its show.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobFullScreenVideoTest extends PlanServerTest {

    @Test
    public void aSigmobFullScreenVideoLoadsAndReportsItsShow() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-v\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        events.clear();
        Activity activity = newActivity();
        PeldedexFullScreenVideo ad = loadFullScreenVideo(activity, adCode("sig-video")).get(0);
        assertEquals("loaded", events.get(0));

        events.clear();
        ad.setAdInteractionListener(recording(PeldedexFullScreenVideo.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show"), events);
    }
}
