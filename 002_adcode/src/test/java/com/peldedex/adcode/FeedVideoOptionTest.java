package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.peldedex.adsdk.model.VideoOption;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The video option an app sets on a feed ad (VideoOption → FeedDelegate → VideoOptionWrapper) decides how the
 * network plays the ad's video: a Kuaishou feed ad's player (KsNativeAdapter) gets its sound and auto-play type.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoOptionTest extends PlanServerTest {
    @Before
    public void kuaishouPlan() {
        events.clear();
        plan = "{\"code\":0,\"groups\":[[{\"platform\":10,\"appId\":\"ks-app\",\"unitId\":\"1001\",\"timeout\":5000}]]}";
    }

    @Test
    public void theAppsVideoOptionReachesTheNetworksPlayer() throws Exception {
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("1001"));
        PeldedexFeed ad = ads.get(0);

        // Without an option the player is muted and plays on any network.
        KsAdVideoPlayConfig plain = (KsAdVideoPlayConfig) ad.getVideoView().getTag();
        assertFalse(plain.soundEnable);
        assertEquals(1, plain.autoPlayType);

        ad.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).build());
        KsAdVideoPlayConfig wifi = (KsAdVideoPlayConfig) ad.getVideoView().getTag();
        assertTrue(wifi.soundEnable);
        assertEquals(2, wifi.autoPlayType);

        ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER).build());
        KsAdVideoPlayConfig never = (KsAdVideoPlayConfig) ad.getVideoView().getTag();
        assertFalse(never.soundEnable);
        assertEquals(3, never.autoPlayType);
    }
}
