package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.peldedex.adsdk.AdManagerProvider;
import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * README's use of the ad SDK, line for line: init, start, and where the start has ended (onSuccess; the start runs on
 * the SDK's thread) a reward video loaded and shown. The plan names CSJ's plugin over its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkUseTest extends PlanServerTest {

    /** In place of PlanServerTest's start: the SDK not started yet, as at a host's first run. */
    @Override
    @Before
    public void startSdk() {
        SdkSettings.host = url("");
        SdkState.state = 0;
        SdkState.future = null;
        SdkState.initResult = null;
        AdManagerProvider.manager = null;
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj\",\"timeout\":5000}]]}";
    }

    @Test
    public void theReadmeExampleShowsARewardVideoLoadedOnceTheStartHasEnded() throws Exception {
        Activity activity = newActivity();
        PeldedexRewardVideo.AdInteractionListener listener = recording(PeldedexRewardVideo.AdInteractionListener.class);
        AdSdk.init(RuntimeEnvironment.getApplication(), new PeldedexConfig.Builder().setAppId("app-1").setUserId("u").build());
        AdSdk.start(new AdSdk.Callback() {
            @Override
            public void onSuccess() {
                AdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
                        new AdCode.Builder().setCodeId("reward-slot").setAdCount(1).build(),
                        new PeldedexAdNative.RewardVideoAdLoadListener() {
                            @Override
                            public void onRewardVideoAdLoad(PeldedexRewardVideo ad) {
                                ad.setAdInteractionListener(listener);
                                ad.showAd(activity);
                            }

                            @Override
                            public void onError(int code, String message) {
                                events.add("error " + code);
                            }
                        });
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("start failed " + code);
            }
        });
        await(4);

        assertEquals(Arrays.asList("show", "complete", "close", "reward"), events);
    }
}
