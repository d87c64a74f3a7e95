package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The waterfall's layer timer (AdSequenceLoader.loadNext): a layer whose network does not answer
 * within the first source's timeout is left for the next layer; an answer that comes after the
 * loader moved on is not handed to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTimeoutTest extends PlanServerTest {
    /** AdLoadTest's network, whose "slow" units answer only when answerSlow runs. */
    public static class SlowNetwork extends AdLoadTest.TestNetwork {
        RewardVideoAd2 slow;

        @Override
        public RewardVideoAd2 createAd3(Context context, AdInfo adData, InterstitialAdListener2 listener) {
            RewardVideoAd2 ad = super.createAd3(context, adData, listener);
            if (!adData.unitId.startsWith("slow")) {
                return ad;
            }
            slow = new AdLoadTest.TestRewardAd(context, adData, listener) {
                @Override
                public void requestAd() {
                }

                @Override
                public String getSdkName() {
                    return "slow";
                }
            };
            return slow;
        }

        void answerSlow() {
            slow.callback.onAdLoaded(slow);
        }
    }

    private final SlowNetwork network = new SlowNetwork();

    @Before
    public void register() {
        events.clear();
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
    }

    @Test
    public void aLayerThatDoesNotAnswerInTimeIsLeftForTheNextLayer() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"slow-1\",\"timeout\":1000}],"
                + "[{\"platform\":96,\"unitId\":\"u2\",\"timeout\":5000}]]}";
        List<PeldedexRewardVideo> ads = loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("timeout-slot"));
        assertEquals(Arrays.asList("slow-1"), network.created);
        assertEquals(0, events.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(1);
        assertEquals(Arrays.asList("slow-1", "u2"), network.created);
        assertEquals(Arrays.asList("loaded"), events);

        // the first layer's late answer goes nowhere
        network.answerSlow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(1, ads.size());
    }

    /** A layer whose first source is empty (null in the plan) still starts its other sources. */
    @Test
    public void aLayerWhoseFirstSourceIsEmptyLoadsItsOtherSources() throws Exception {
        plan = "{\"code\":0,\"groups\":[[null,{\"platform\":96,\"unitId\":\"u1\",\"timeout\":5000}]]}";
        loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("empty-first-slot"));
        assertEquals(Arrays.asList("u1"), network.created);
        assertEquals(Arrays.asList("loaded"), events);
    }
}
