package com.peldedex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The SDK's entry as the app calls it: AdSdk.init on the SDK's thread, then AdSdk.start with a callback. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final AdSdk.Callback callback = new AdSdk.Callback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFail(int errorCode, String msg) {
            results.add("fail " + errorCode);
        }
    };

    @Before
    public void resetState() {
        SdkState.state = 0;
        SdkState.future = null;
        SdkState.initResult = null;
        AdManagerProvider.manager = null;
    }

    private void awaitCallback() throws Exception {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            if (SdkState.future != null) {
                SdkState.future.get(30, TimeUnit.SECONDS);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initThenStartReportsTheInitOutcomeOnce() throws Exception {
        AdSdk.init(context, new PeldedexConfig.Builder().setAppId("app-1").setUserId("u").build());
        assertTrue(SdkState.state != 0);
        AdSdk.start(callback);
        awaitCallback();

        SdkState.InitResult result = SdkState.initResult;
        assertNotNull(result);
        // the plugin's init succeeds here: the app is told so and gets the ad manager
        assertTrue(result.success);
        assertEquals(1, results.size());
        assertEquals(result.success ? "success" : "fail " + result.code, results.get(0));
        assertEquals(result.success, AdSdk.getAdManager() != null);
    }

    @Test
    public void initWithoutAppIdOrContextIsRefused() {
        AdSdk.init(context, new PeldedexConfig.Builder().setUserId("u").build());
        AdSdk.init(null, new PeldedexConfig.Builder().setAppId("app-1").build());
        AdSdk.init(context, null);
        assertEquals(0, SdkState.state);
        assertNull(SdkState.future);
    }

    @Test
    public void startBeforeInitTellsTheAppInitIsMissing() throws Exception {
        AdSdk.start(callback);
        awaitCallback();
        assertEquals(1, results.size());
        assertEquals("fail " + PendingStartTask.ERROR_NOT_INITIALIZED, results.get(0));
        assertFalse(AdSdk.getAdManager() != null);
    }
}
