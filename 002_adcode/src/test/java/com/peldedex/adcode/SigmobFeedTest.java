package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;

import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Sigmob's feed ads (SigmobAdAdapter.createAd6, NativeUnifiedAdAdapter) through the SDK's entry. */
@RunWith(RobolectricTestRunner.class)
public class SigmobFeedTest extends PlanServerTest {

    @Before
    public void clearEvents() {
        events.clear();
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-f\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
    }

    @Test
    public void aFeedAdLoadsAndReportsShowAndClickOnceBound() throws Exception {
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("sig-feed"));
        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("Open", ads.get(0).getButtonText());

        ads.get(0).setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ads.get(0));

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }
}
