package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A slot whose every layer fails: the loader walks all layers (AdSequenceLoader's fallback) and the app's load
 * listener hears once, with the last network's error.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallFailureTest extends PlanServerTest {
    private final AdLoadTest.TestNetwork network = new AdLoadTest.TestNetwork();

    @Before
    public void register() {
        events.clear();
        AdFactoryRegistry.AdManagerBuilder.instance.adapters.put(96, network);
    }

    @Test
    public void theAppHearsTheLastNetworksErrorOnceEveryLayerFailed() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":96,\"unitId\":\"fail-a\",\"timeout\":5000}],"
                + "[{\"platform\":96,\"unitId\":\"fail-b\",\"timeout\":5000}]]}";
        loadRewardVideo(RuntimeEnvironment.getApplication(), adCode("all-fail-slot"));
        await(1);
        // Nothing more comes later.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("fail-a", "fail-b"), network.created);
        assertEquals(Arrays.asList("error 5004"), events);
    }
}
