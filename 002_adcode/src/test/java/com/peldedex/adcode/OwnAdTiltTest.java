package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

/**
 * Tilt-to-open on an own feed ad: the ad server's play settings (Base64 JSON) give a tilt level (tLevel), so the bound ad's
 * overlay is the tilt detector (AdProviderSelector → GyroscopeShakeDetector), which reads the gyroscope's turn
 * rates: the phone turned past the level one way and back the other clicks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdTiltTest extends PlanServerTest {
    private ShadowSensorManager sensors;
    private Sensor gyroscope;

    /** A gyroscope reading at the given second: turning at rate rad/s about the phone's y axis. */
    private void turn(float rate, int second) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[]{0, rate, 0}).setTimestamp(second * 1_000_000_000L).build(), gyroscope);
        shadowOf(SensorListenerManager.sensorThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningThePhoneOneWayAndBackClicksTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkState.appContext = app;
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        SensorAdManager.instance = null;
        SensorAdManager.gyroscope = null;
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        ownAds = AdCodeProto.AdCodeInfo.newBuilder().setRawConfig(Base64.getEncoder().encodeToString("{\"tLevel\":30}".getBytes()))
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-t").setAreaType(1)
                        .setCity("Shop").setFooter(url("/page/ad-t")).build())
                .build().toByteArray();
        PeldedexFeed ad = loadFeed(app, new AdCode.Builder().setCodeId("feed-slot").setAdCount(1).build()).get(0);
        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        Activity activity = newActivity();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button, 300, 200);
        activity.setContentView(container);
        ad.registerViewForInteraction(container, button);
        // Turns within a second of the last one are ignored; the clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(SensorListenerManager.sensorThread.getLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded 1", "show"), events);

        turn(-0.58f, 1);
        turn(-0.58f, 2);
        // About 33 degrees one way (past the served 30, short of the default 35): not yet a click.
        assertEquals(Arrays.asList("started", "loaded 1", "show"), events);
        turn(1.16f, 3);
        assertEquals(Arrays.asList("started", "loaded 1", "show", "click"), events);
    }
}
