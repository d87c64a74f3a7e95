/*
 * Detects a shake from three-axis sensor samples. Each sample clears checkVisibility, and it is
 * set again only when a shake is detected, with detections at least one second apart. start and
 * stop add and remove it as a SensorAdManager listener.
 */
package com.peldedex.adcode;

import android.os.SystemClock;

public class ShakeSensor extends OverlayController {

    public long lastShakeTime;

    public ShakeSensor(AdData2 animationState) {
        super(animationState);
    }

    @Override
    public void onSensorData(float[] sensorValues, long x) {
        this.checkVisibility = false;
        if (sensorValues.length >= 3) {
            long long_x = SystemClock.elapsedRealtime();
            float x_f = sensorValues[0];
            float y_f = sensorValues[1];
            float z_f = sensorValues[2];

            // Samples within 1000 ms of the last detection are ignored; lastShakeTime starts at 0.
            if (long_x - lastShakeTime <= 1000L) {

            } else {
                // Thresholds in (0, 10] test the vector length: with threshold 5, the values x=3,
                // y=4, z=0 give 25 >= 25, which counts as a shake.
                if (getThreshold() > 0.0D && getThreshold() <= 10.0D) {
                    double magnitude = Math.pow(x_f, 2.0D) + Math.pow(y_f, 2.0D) + Math.pow(z_f, 2.0D);
                    if (magnitude >= Math.pow(getThreshold(), 2.0D)) {
                        this.lastShakeTime = long_x;
                        this.checkVisibility = true;
                    }
                } else {
                    // Larger thresholds need any two axes at or above the threshold in absolute
                    // value; a negative threshold never detects.
                    if (getThreshold() > 10.0D && (Math.abs(x_f) >= getThreshold() && Math.abs(y_f) >= getThreshold() || Math.abs(x_f) >= getThreshold() && Math.abs(z_f) >= getThreshold() || Math.abs(y_f) >= getThreshold() && Math.abs(z_f) >= getThreshold())) {
                        this.lastShakeTime = long_x;
                        this.checkVisibility = true;
                    }

                }
            }
        }
    }

    @Override
    public void start() {
        SensorAdManager.getInstance().addListener(this);
    }

    public double getThreshold() {
        // A missing playConfig or an sLevel of 0 falls back to 15.
        double sensibility = this.animationState != null && this.animationState.playConfig != null ? this.animationState.playConfig.sLevel : 0.0D;
        if (sensibility == 0.0D) {
            sensibility = 15.0D;
        }

        return sensibility;
    }


    @Override
    public void stop() {
        SensorAdManager.getInstance().removeListener(this);
    }
}
