package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shake-to-open: a shake read by the motion sensor clicks the ad the overlay stands over. */
@RunWith(RobolectricTestRunner.class)
public class ShakeSensorTest {
    private final List<Integer> clicks = new ArrayList<>();
    private View adView;
    private ShadowSensorManager sensors;
    private Sensor sensor;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        AdSdkState.appContext = app;
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        sensors.addSensor(sensor);
        SensorAdManager.instance = null;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        adView = new View(activity);
        container.addView(adView, 300, 200);
        activity.setContentView(container);
        // Readings within a second of the last shake are ignored, the clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ShakeSensor showOverAd(double level) {
        AdData2 data = new AdData2();
        data.playConfig = AdSlotConfig.createDefault();
        data.playConfig.sLevel = level;
        ShakeSensor shake = new ShakeSensor(data);
        shake.overlayView = adView;
        shake.presenter = (view, sourceType, x, y, area, time) -> {
            assertSame(adView, view);
            clicks.add(sourceType);
        };
        shake.show();
        idle();
        return shake;
    }

    private void move(float x, float y, float z) {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, y, z}).build();
        sensors.sendSensorEventToListeners(event);
        idle();
    }

    private void idle() {
        shadowOf(SensorListenerManager.sensorThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShakeClicksTheAdOnce() {
        showOverAd(5);
        move(1, 1, 1);
        assertEquals(List.of(), clicks);

        move(4, 3, 1);
        assertEquals(List.of(5), clicks);

        // The picked overlay waits for no further shake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        move(4, 3, 1);
        assertEquals(List.of(5), clicks);
    }

    @Test
    public void aLevelAboveTenNeedsTwoAxes() {
        showOverAd(12);
        move(20, 1, 1);
        assertEquals(List.of(), clicks);
        move(13, 0, 13);
        assertEquals(List.of(5), clicks);
    }

    @Test
    public void aDisabledOverlayStopsListening() {
        ShakeSensor shake = showOverAd(5);
        shake.setEnabled(false);
        idle();
        move(6, 6, 6);
        assertEquals(List.of(), clicks);
    }
}
