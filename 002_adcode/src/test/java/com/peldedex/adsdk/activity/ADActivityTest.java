package com.peldedex.adsdk.activity;

import static org.junit.Assert.assertTrue;

import com.peldedex.adsdk.AdManagerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's host screens close without a started SDK (OwnRewardPlaybackTest runs one with the real plugin). */
@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    /** The started SDK's manager (other tests in this JVM load through it), put back after each test. */
    private com.peldedex.adsdk.starmsgapi.AdManager started;

    @Before
    public void noSdk() {
        started = AdManagerProvider.manager;
        AdManagerProvider.manager = null;
    }

    @After
    public void reset() {
        AdManagerProvider.manager = started;
    }

    @Test
    public void withoutAStartedSdkTheScreenCloses() {
        RewardVideoAdActivity activity = Robolectric.buildActivity(RewardVideoAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
