package com.galtedor.adsdk.comm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

/**
 * Follows the tilt of the phone (from gravity) for the wiggle prompt: every reading goes to onTilt; a tilt beyond the
 * trigger angle (degrees) in the configured direction (0 both, 1 left, 2 right) is a wiggle, told once to onShake
 * until the phone is held level again.
 */
public class SensorProvider implements SensorEventListener {

    public interface Listener {
        void onTilt(float angleX, float posX);

        void onShake(float rotateDegree, float transX, float transY, float acc, long time);
    }

    private final SensorManager sensorManager;
    private Listener listener;
    private float trigger = 35;
    private int direction;
    private boolean registered;
    private boolean fired;
    private long tiltStart;

    public SensorProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setWiggleConfig(int triggerDegrees, int direction) {
        if (triggerDegrees > 0) {
            this.trigger = triggerDegrees;
        }
        this.direction = direction;
    }

    public synchronized void register() {
        if (registered || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void unregister() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    public void release() {
        unregister();
        listener = null;
    }

    public void onWindowFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            register();
        } else {
            unregister();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onGravity(event.values[0], event.values[1], event.values[2], SystemClock.uptimeMillis());
    }

    /** One reading of gravity (m/s²) at a time in ms. */
    void onGravity(float x, float y, float z, long now) {
        float angle = (float) Math.toDegrees(Math.atan2(x, y));
        Listener l = listener;
        if (l != null) {
            l.onTilt(angle, x);
        }
        boolean beyond = (direction != 2 && angle >= trigger) || (direction != 1 && angle <= -trigger);
        if (Math.abs(angle) < trigger / 2) {
            fired = false;
            tiltStart = 0;
        } else if (tiltStart == 0) {
            tiltStart = now;
        }
        if (beyond && !fired && l != null) {
            fired = true;
            l.onShake(angle, x, y, (float) Math.sqrt(x * x + y * y + z * z), now - tiltStart);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
