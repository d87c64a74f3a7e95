package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.location.Location;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.dl.baseinfo.JADLocation;
import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.controller.CustomController;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.starmsgapi.AdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A JD layer whose slot names its app id starts the JD SDK before its first load, with the plugin's privacy
 * controller (PrivateInfoController over AdSdkUtils) answering the app's choices: the older plugin (platform 19,
 * JADYunSdk) and the newer one (platform 14, JadYunSdk).
 */
@RunWith(RobolectricTestRunner.class)
public class JdPrivacyControllerTest extends PlanServerTest {
    private SettingsProvider settings;
    private int state;
    private SdkState.InitResult initResult;

    @Before
    public void initWithTheAppsController() throws Exception {
        settings = ConfigSource.adManager;
        state = SdkState.state;
        initResult = SdkState.initResult;
        SdkState.state = 0;
        SdkState.initResult = null;
        JdSdkInitState.initialized = false;
        JadInitState.initialized = false;
        events.clear();
        CustomController controller = new CustomController() {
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
                .setCustomController(controller).build());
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
        JdSdkInitState.initialized = false;
        JadInitState.initialized = false;
        AdCache.latitude = 0;
        AdCache.longitude = 0;
    }

    private static String plan(int platform) {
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
        plan = plan(19);
        loadBanner(RuntimeEnvironment.getApplication(), adCode("jd-privacy-old"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("jd-app-19", JADYunSdk.getConfig().appId);
        answersTheApp(JADYunSdk.getConfig().privateController);

        events.clear();
        plan = plan(14);
        loadBanner(RuntimeEnvironment.getApplication(), adCode("jd-privacy-new"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("jd-app-14", JadYunSdk.getConfig().appId);
        answersTheApp(JadYunSdk.getConfig().customController);
    }
}
