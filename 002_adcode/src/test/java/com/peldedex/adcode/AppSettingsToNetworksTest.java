package com.peldedex.adcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.dl.baseinfo.JADLocation;
import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.controller.CustomController;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app's settings (PeldedexConfig, handed to AdSdk.init) reach the networks as their SDKs start: its privacy
 * choices (CustomController) through the plugin's controller a Sigmob layer starts its SDK with
 * (WindCustomControllerImpl over AdSdkUtils), which answers what the app allows and the values the app hands over
 * where it does not, and the controller each JD plugin (platform 19, JADYunSdk; platform 14, JadYunSdk) starts its
 * SDK with before its first load (PrivateInfoController); the networks on which a download starts without asking,
 * through CSJ's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsToNetworksTest extends PlanServerTest {
    private SettingsProvider settings;
    private int state;
    private SdkState.InitResult initResult;
    private boolean csjStarted;
    private TTAdConfig csjConfig;

    @Before
    public void initWithTheAppsController() throws Exception {
        settings = ConfigSource.adManager;
        state = SdkState.state;
        initResult = SdkState.initResult;
        csjStarted = AdSdkInitializer3.initialized;
        csjConfig = TTAdSdk.config;
        SdkState.state = 0;
        SdkState.initResult = null;
        JdSdkInitState.initialized = false;
        JadInitState.initialized = false;
        events.clear();
        CustomController controller = new CustomController() {
            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getAndroidId() {
                return "app-android-id";
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public Location getLocation() {
                Location location = new Location("app");
                location.setLatitude(30.5);
                location.setLongitude(114.3);
                return location;
            }
        };
        AdSdk.init(RuntimeEnvironment.getApplication(), new PeldedexConfig.Builder().setAppId("app-1").setUserId("u")
                .setCustomController(controller).setDirectDownloadNetworkTypes(4, 5).build());
        AdSdk.start(new AdSdk.Callback() {
            @Override
            public void onSuccess() {
                events.add("started");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                events.add("start failed " + errorCode);
            }
        });
        await(1);
        events.clear();
    }

    @After
    public void restore() {
        ConfigSource.adManager = settings;
        SdkState.state = state;
        SdkState.initResult = initResult;
        AdSdkInitializer3.initialized = csjStarted;
        TTAdSdk.config = csjConfig;
        JdSdkInitState.initialized = false;
        JadInitState.initialized = false;
        AdCache.androidId = null;
        AdCache.latitude = 0;
        AdCache.longitude = 0;
    }

    @Test
    public void aNetworkAsksTheAppForWhatTheAppKeepsToItself() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-privacy\",\"appId\":\"sig-app,sig-key\",\"timeout\":5000}]]}";
        loadRewardVideo(newActivity(), adCode("privacy-slot"));
        assertEquals(Arrays.asList("loaded"), events);

        WindCustomController sigmob = WindAds.sharedAds().controller;
        assertFalse(sigmob.isCanUseAndroidId());
        assertEquals("app-android-id", sigmob.getAndroidId());
        assertFalse(sigmob.isCanUseLocation());
        Location location = sigmob.getLocation();
        assertNotNull(location);
        assertEquals(30.5, location.getLatitude(), 0.001);
        assertEquals(114.3, location.getLongitude(), 0.001);
        // What the app leaves to the SDK stays allowed.
        assertTrue(sigmob.isCanUseOaid());
    }

    private static String jdPlan(int platform) {
        return "{\"code\":0,\"groups\":[[{\"platform\":" + platform + ",\"unitId\":\"jd-" + platform
                + "\",\"appId\":\"jd-app-" + platform + "\",\"timeout\":5000}]]}";
    }

    private static void answersTheApp(JADPrivateController jd) {
        assertFalse(jd.isCanUseLocation());
        JADLocation location = jd.getLocation();
        assertNotNull(location);
        assertEquals(30.5, location.lat, 0.001);
        assertEquals(114.3, location.lon, 0.001);
    }

    @Test
    public void eachJdPluginStartsItsSdkWithTheAppsPrivacyChoices() throws Exception {
        plan = jdPlan(19);
        loadBanner(RuntimeEnvironment.getApplication(), adCode("jd-privacy-old"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("jd-app-19", JADYunSdk.getConfig().appId);
        answersTheApp(JADYunSdk.getConfig().privateController);

        events.clear();
        plan = jdPlan(14);
        loadBanner(RuntimeEnvironment.getApplication(), adCode("jd-privacy-new"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("jd-app-14", JadYunSdk.getConfig().appId);
        answersTheApp(JadYunSdk.getConfig().customController);
    }

    @Test
    public void aCsjLayerStartsItsSdkWithTheAppsDirectDownloadNetworks() throws Exception {
        AdSdkInitializer3.initialized = false;
        plan = "{\"code\":0,\"groups\":[[{\"platform\":3,\"unitId\":\"csj\",\"appId\":\"csj-app\",\"timeout\":5000}]]}";
        loadRewardVideo(newActivity(), adCode("csj-settings-slot"));
        assertEquals(Arrays.asList("loaded"), events);

        assertEquals("csj-app", TTAdSdk.config.getAppId());
        // The plugin reads the setting from SDK build 29145 on (PeldedexSDK's build was 20121: CSJ got {4} whatever the app set).
        assertArrayEquals(new int[]{4, 5}, TTAdSdk.config.directDownloadNetworkTypes);
    }
}
