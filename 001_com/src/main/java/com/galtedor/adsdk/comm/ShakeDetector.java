package com.galtedor.adsdk.comm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

/**
 * Detects a shake of the phone with the accelerometer: acceleration (gravity removed) above the speed threshold
 * (m/s²) starts a shake; once it has lasted the duration (ms) and calms down, the shake ends with the strongest
 * acceleration seen on each axis. Direction 1 counts only the x axis, 2 only y, any other value all axes.
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeDetectorListener {
        void shakeStart();

        void shakeEnd(float x, float y, float z);
    }

    private final SensorManager sensorManager;
    private ShakeDetectorListener listener;
    private float speed = 12;
    private long duration = 300;
    private int direction;
    private boolean running;
    private long shakeBegin;
    private final float[] gravity = new float[3];
    private final float[] peak = new float[3];

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeDetectorListener listener) {
        this.listener = listener;
    }

    public void setShakeParams(float speed, long durationMs, int direction) {
        if (speed > 0) this.speed = speed;
        if (durationMs > 0) this.duration = durationMs;
        this.direction = direction;
    }

    public synchronized void start() {
        if (running || sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            running = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stop() {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
        shakeBegin = 0;
    }

    public void release() {
        stop();
        listener = null;
    }

    /** Listens only while the window of the view has focus. */
    public void onWindowFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] a = new float[3];
        for (int i = 0; i < 3; i++) {
            gravity[i] = 0.8F * gravity[i] + 0.2F * event.values[i];
            a[i] = event.values[i] - gravity[i];
        }
        onAcceleration(a[0], a[1], a[2], SystemClock.uptimeMillis());
    }

    /** One reading of the acceleration without gravity, at a time in ms. */
    void onAcceleration(float x, float y, float z, long now) {
        float strength;
        if (direction == 1) {
            strength = Math.abs(x);
        } else if (direction == 2) {
            strength = Math.abs(y);
        } else {
            strength = (float) Math.sqrt(x * x + y * y + z * z);
        }
        if (strength >= speed) {
            if (shakeBegin == 0) {
                shakeBegin = now;
                peak[0] = peak[1] = peak[2] = 0;
                if (listener != null) listener.shakeStart();
            }
            peak[0] = Math.max(peak[0], Math.abs(x));
            peak[1] = Math.max(peak[1], Math.abs(y));
            peak[2] = Math.max(peak[2], Math.abs(z));
        } else if (shakeBegin != 0) {
            boolean longEnough = now - shakeBegin >= duration;
            shakeBegin = 0;
            if (longEnough && listener != null) {
                listener.shakeEnd(peak[0], peak[1], peak[2]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
