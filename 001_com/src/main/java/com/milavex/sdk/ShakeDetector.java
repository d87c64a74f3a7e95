/*
 * Detects shakes from gyroscope events and reports them through ShakeCallback. start() registers a
 * ShakeMotion with the SensorManager. Each reading is smoothed by LowPassFilter, and
 * onAcceleration compares the vector's magnitude with a threshold chosen by level to fire
 * onMotionStart and then onMotionEnd with peak values per axis. A static counter shared by all
 * listeners stops registration at 100 or more, so every successful register is matched by
 * release() in pause(), destroy() or a repeated start().
 */
package com.milavex.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ShakeDetector {

    /**
     * Shared by every instance: canRegister reads it, and acquire and release change it.
     */
    public static final AtomicInteger activeListenerCount = new AtomicInteger(0);

    public static AtomicInteger getActiveListenerCount() {
        return activeListenerCount;
    }

    public interface ShakeCallback {
        void onMotionStart();
        void onMotionEnd(Map<String, Number> data);
    }

    public static class LowPassFilter {
        public float[] smoothedVector = new float[3];

        /**
         * @param newValues new sensor values
         * @return filtered value
         */
        public float[] filter(float[] newValues) {
            // Moves each axis 80% of the way toward the new reading: from 0 with input 10 it gives
            // 8, then 9.6 on a second 10. It returns its own array, so the next call changes what
            // the caller holds.
            for (int i = 0; i < newValues.length; i++) {
                smoothedVector[i] = smoothedVector[i] + 0.8f * (newValues[i] - smoothedVector[i]);
            }
            return smoothedVector;
        }
    }

    public static abstract class SensorListenerBase {
        public int level = 2;
        public boolean registered = false;

        /**
         * onAcceleration indexes this by level: levels 1 to 10 pick entries 1 to 10, and any other
         * level falls back to index 4 (6.0).
         */
        public static float [] THRESHOLDS = {4.0f, 1.0f, 1.5f, 3.0f, 6.0f, 9.0f, 12.0f, 15.0f, 20.0f, 23.0f, 25.0f};

        public abstract void setLevel(int level);

        public abstract void destroy();

        /**
         * start() checks this before registering and refuses once 100 or more listeners are
         * counted.
         */
        public boolean canRegister() {
            int count = getActiveListenerCount().get();
            if (count >= 100) {
                AdLog.error("Cannot register sensor listener: too many active listeners (" + count + ")");
                return false;
            }
            return true;
        }

        public abstract void start();

        public void acquire() {
            activeListenerCount.incrementAndGet();
            AdLog.debug("Sensor listeners count: "  + activeListenerCount.get());
        }

        public void release() {
            activeListenerCount.decrementAndGet();
            AdLog.debug("Sensor listeners count: "  + activeListenerCount.get());
        }
    }

    public static class ShakeMotion extends SensorListenerBase implements SensorEventListener {
        public final SensorManager sensorManager;
        public ShakeCallback callback;
        public long lastEventTime;
        public long motionStartTime;
        public int motionStartCount;
        /**
         * Static, so the threshold last computed by any instance is shared by all of them.
         */
        public static float motionThreshold = 3.0f;
        public boolean inMotion;
        /**
         * Static and shared: setLevel sets 0 for levels below 8 and 1500 for level 8, while higher
         * levels keep the last value set, which starts at 3000 ms.
         */
        public static int quietPeriodMs = 3000;
        public float maxX;
        public float maxY;
        public float maxZ;
        public int accelScale = 100;
        public LowPassFilter lowPassFilter = new LowPassFilter();
        public Integer customThreshold;

        public ShakeMotion(Context context, ShakeCallback callback) {
            this.callback = callback;
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        /**
         * level
         * 1 - 10 表示阈值表中的阈值, 其他值使用默认阈值,
         * 小于8 表示不等待, 8 表示1500ms
         *
         * @param level
         */
        @Override
        public void setLevel(int level) {
            this.level = level;
            AdLog.debug("-----Shake setLevel " + level);
            // If a motion is in progress, a zero start time lets its next end check pass the quiet
            // period at once.
            motionStartTime = 0;
            if (level < 8) {
                quietPeriodMs = 0;
            } else if (level == 8) {
                quietPeriodMs = 1500;
            }
        }

        /**
         * A reading leads to a start once the magnitude goes above the threshold, and to an end
         * attempt once it falls below it while in motion. Both need 2000 ms since the last end
         * attempt.
         */
        public final void onAcceleration(float[] values) {
            float[] filtered = lowPassFilter.filter(values);

            float x = filtered[0];
            float y = filtered[1];
            float z = filtered[2];

            float acceleration = (float) Math.sqrt(x * x + y * y + z * z);
            acceleration = Math.abs(acceleration);

            // Detect shake
            if (acceleration < 3.0f && !inMotion && (level != 8 && level != 9)) {
                return;
            }

            if (acceleration < 0.8 && !inMotion) {
                return;
            }

            // Prevent too frequent shake
            long currentTimeMillis = System.currentTimeMillis();
            boolean quietPeriodOk;

            if (currentTimeMillis - lastEventTime >= 2000) {
                quietPeriodOk = true;
            } else {
                quietPeriodOk = false;
            }

            // Peaks come from the raw values, not the filtered ones, and keep their sign: -5
            // replaces 4 because its magnitude is larger.
            if (Math.abs(maxX) < Math.abs(values[0])) {
                maxX = values[0];
            }
            if (Math.abs(maxY) < Math.abs(values[1])) {
                maxY = values[1];
            }
            if (Math.abs(maxZ) < Math.abs(values[2])) {
                maxZ = values[2];
            }
            // For example, level 3 gives 3.0, and level 0 or 11 gives THRESHOLDS[4] = 6.0.
            if (customThreshold != null) {
                motionThreshold = customThreshold;
            } else if (level > 0 && level <= 10) {
                motionThreshold = THRESHOLDS[level];
            } else {
                motionThreshold = THRESHOLDS[4];
            }
            if (acceleration > motionThreshold && !inMotion && quietPeriodOk) {
                inMotion = true;
                // The count stays above zero until the motion ends, so the start time is taken
                // once per motion.
                if (motionStartCount == 0) {
                    motionStartTime = currentTimeMillis;
                    motionStartCount++;
                }
                AdLog.debug("-----Shake onMotionStart ");
                if (callback != null) {
                    callback.onMotionStart();
                }
            } else if (acceleration < motionThreshold && inMotion && quietPeriodOk) {
                // At level 8 (1500 ms): a start at t=0 and a drop at t=500 reset the peaks but
                // keep inMotion. Setting lastEventTime to 500 blocks the next attempt until
                // t=2500, which is past 1500, so the motion ends then.
                lastEventTime = currentTimeMillis;
                Map<String, Number> shakeData = new HashMap<>();
                shakeData.put("x_max_acc", maxX * accelScale);
                shakeData.put("y_max_acc", maxY * accelScale);
                shakeData.put("z_max_acc", maxZ * accelScale);
                maxX = 0;
                maxY = 0;
                maxZ = 0;
                if (currentTimeMillis - motionStartTime > quietPeriodMs) {
                    motionStartCount = 0;
                    inMotion = false;
                    if (callback != null) {
                        AdLog.debug("-----Shake onMotionEnd ");
                        callback.onMotionEnd(shakeData);
                    }
                }
            }
        }


        @Override
        public void destroy() {
            // Releases the counter only while registered, so destroy after pause, or twice, does
            // not decrement again. Clearing the callback silences any later events.
            if (sensorManager != null && registered) {
                sensorManager.unregisterListener(this);
                release(); // 释放计数
                registered = false;
                AdLog.debug("ShakeMotion sensor listener destroyed");
            }
            lastEventTime = 0;
            maxX = 0;
            maxY = 0;
            maxZ = 0;
            callback = null;
        }

        @Override
        public void start() {
            if (sensorManager == null || !canRegister()) {
                return;
            }
            // 先取消注册，避免重复注册
            if (registered) {
                sensorManager.unregisterListener(this);
                release();
                registered = false;
            }
            // 注册监听器
            boolean success = sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                    SensorManager.SENSOR_DELAY_NORMAL);
            // The counter rises only on success, which matches the release calls that check
            // registered.
            if (success) {
                acquire();
                registered = true;
                AdLog.debug("ShakeMotion sensor listener registered successfully");
            } else {
                AdLog.error("Failed to register ShakeMotion sensor listener");
            }
        }

        public void pause() {
            if (sensorManager != null && registered) {
                sensorManager.unregisterListener(this);
                release();
                registered = false;
                AdLog.debug("ShakeMotion sensor listener paused");
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Do nothing
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // Only gyroscope events are processed, and exceptions from onAcceleration are
                // caught here so they do not reach the sensor framework.
                if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    onAcceleration(event.values);
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }

}
