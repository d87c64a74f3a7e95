/*
 * Detects shake or tilt gestures by integrating gyroscope angular rates over time into X and Y
 * angles in radians. A pattern from the play config sets checkVisibility and records the angles in
 * degrees. start() resets state and registers with the shared gyroscope from SensorAdManager;
 * stop() unregisters. When slotTypeB is 1, it fires once a single angle passes the threshold; when
 * slotTypeB is 2, the angle must have passed it in both directions. slotTypeA picks the axis: 1
 * for Y, 3 for either, anything else X. Triggers are at least 1000 ms apart.
 */
package com.peldedex.adcode;

import android.os.SystemClock;

//陀螺仪
public class GyroscopeShakeDetector
        extends OverlayController {
    /**
     * Float copy of the last timestamp, used only to tell whether a previous reading exists; the
     * existing long field keeps the full-precision value for the time step.
     */
    public float lastSensorTime;
    // Full-precision copy of the last sensor timestamp in nanoseconds, used for the time step.
    private long lastSensorNanos;
    /**
     * Accumulated rotation in radians since the last reset. X integrates the negated values[1] and
     * Y integrates values[2].
     */
    public float angleX;
    public float angleY;
    /**
     * Direction flags for the two-way mode. Each is set when its angle passes the threshold with
     * that sign, and all are cleared by resetState.
     */
    public boolean hasPositiveX = false;
    public boolean hasNegativeX = false;
    public boolean hasPositiveY = false;
    public boolean hasNegativeY = false;

    /**
     * Elapsed-realtime milliseconds when detection started, refreshed by start().
     */
    public long startTime = SystemClock.elapsedRealtime();

    /**
     * Elapsed-realtime milliseconds of the last trigger. It starts at 0, so the 1000 ms gap check
     * does not hold back the first trigger.
     */
    public long lastShakeTime;

    public GyroscopeShakeDetector(AdData2 adInfo) {
        super(adInfo);
    }

    @Override
    public void onSensorData(float[] values, long timestamp) {
        // Cleared on every reading, so a trigger stays visible only until the next sample arrives.
        checkVisibility = false;

        // Readings with fewer than three values are dropped without updating the stored timestamp.
        if (values.length < 3) return;

        final long currentTime = SystemClock.elapsedRealtime();

        // The first reading after a reset only records its timestamp; integration starts with the
        // second reading.
        if (lastSensorTime != 0) {
            // Converts the nanosecond step to seconds. For example, 20,000,000 ns gives 0.02 s, so
            // values[1] of -1.5 rad/s adds 0.03 rad to angleX.
            float deltaTime = (timestamp - lastSensorNanos) * 1e-9f;
            float deltaX = -values[1] * deltaTime;
            float deltaY = values[2] * deltaTime;

            angleX += deltaX;
            angleY += deltaY;

            // Angles are compared in degrees. For example, 0.61 rad is about 35°, which is the
            // default threshold.
            float absX = Math.abs((float) Math.toDegrees(angleX));
            float absY = Math.abs((float) Math.toDegrees(angleY));
            float max = Math.max(absX, absY);

            // Within 1000 ms of the last trigger no check runs, but the angles keep integrating.
            long diff = currentTime - lastShakeTime;
            if (diff > 1000) {
                // Without a config, type, subtype and axis all fall back to 2, which selects the
                // two-way X-axis check.
                int type = 0;
                if ((animationState != null)
                        && (animationState.playConfig != null)) {
                    type = animationState.playConfig.slotTypeB;
                } else {
                    type = 2;
                }

                // One-way mode: axis 1 compares Y, axis 3 compares the larger of the two, and any
                // other value compares X.
                if (type == 1) {
                    int subtype = 0;

                    if ((animationState != null) && (animationState.playConfig != null)) {
                        subtype = animationState.playConfig.slotTypeA;
                    } else {
                        subtype = 2;
                    }
                    switch (subtype) {
                        case 1:
                            if (absY >= getThreshold()) {
                                triggerShake(currentTime, absX, absY);
                            }
                            break;
                        default:
                            if (absX >= getThreshold()) {
                                triggerShake(currentTime, absX, absY);
                            }
                            break;
                        case 3:
                            if (max >= getThreshold()) {
                                triggerShake(currentTime, absX, absY);
                            }
                            break;
                    }

                } else {
                    int subtype = 0;

                    if ((animationState != null) && (animationState.playConfig != null)) {
                        subtype = animationState.playConfig.slotTypeB;
                    } else {
                        subtype = 2;
                    }
                    // Two-way mode runs only when slotTypeB is 2; any slotTypeB other than 1 or 2
                    // never triggers.
                    if (subtype == 2) {
                        int j = 0;

                        if ((animationState != null) && (animationState.playConfig != null)) {
                            j = animationState.playConfig.slotTypeA;
                        } else {
                            j = 2;
                        }
                        switch (j) {
                            case 1:

                                // The sign at the crossing records which way the device turned. A
                                // trigger needs both signs since the last reset, for example +40°
                                // and later -36° on Y.
                                if (absY >= getThreshold()) {
                                    if (angleY > 0.0F) {
                                        hasPositiveY = true;
                                    } else {
                                        hasNegativeY = true;
                                    }
                                }

                                if (hasPositiveY && hasNegativeY) {
                                    triggerShake(currentTime, absX, absY);
                                }
                                break;
                            default:
                                if (absX >= getThreshold()) {
                                    if (angleX > 0.0F) {
                                        hasPositiveX = true;
                                    } else {
                                        hasNegativeX = true;
                                    }
                                }

                                if (hasPositiveX && hasNegativeX) {
                                    triggerShake(currentTime, absX, absY);
                                }
                                break;
                            // Both axes are tracked. X is checked first, but either axis
                            // completing both directions triggers, and the same angles are passed.
                            case 3:

                                if (absY >= getThreshold()) {
                                    if (angleY > 0.0F) {
                                        hasPositiveY = true;
                                    } else {
                                        hasNegativeY = true;
                                    }
                                }

                                if (absX >= getThreshold()) {
                                    if (angleX > 0.0F) {
                                        hasPositiveX = true;
                                    } else {
                                        hasNegativeX = true;
                                    }
                                }

                                if (hasPositiveX && hasNegativeX) {
                                    triggerShake(currentTime, absX, absY);
                                } else if (hasPositiveY && hasNegativeY) {
                                    triggerShake(currentTime, absX, absY);
                                }
                                break;
                        }
                    }
                }
            }
        }
        // Stored even on the first reading so that the next call has a base for its time step.
        lastSensorTime = timestamp;
        lastSensorNanos = timestamp;
    }

    @Override
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        resetState();
        SensorAdManager.getGyroscope().addListener(this);
    }

    @Override
    public void stop() {
        SensorAdManager.getGyroscope().removeListener(this);
    }

    /**
     * Threshold in degrees. A tLevel of 0 or a missing config falls back to 35.
     */
    public double getThreshold() {
        double threshold = 0.0D;
        if ((animationState != null) && (animationState.playConfig != null)) {
            threshold = animationState.playConfig.tLevel;
        }
        if (threshold == 0.0D) {
            threshold = 35.0D;
        }
        return threshold;
    }

    /**
     * Clearing lastSensorTime makes the next reading a fresh start with no time step.
     */
    public final void resetState() {
        angleX = 0f;
        angleY = 0f;
        lastSensorTime = 0f;
        lastSensorNanos = 0L;

        hasPositiveX = hasNegativeX = hasPositiveY = hasNegativeY = false;
    }

    /**
     * Records the time for the 1000 ms gap, stores the angles, raises checkVisibility, then
     * restarts integration from zero.
     */
    public final void triggerShake(long timeMillis, float angleX, float angleY) {
        lastShakeTime = timeMillis;

        shakeOffsetX = (int) angleX;
        shakeOffsetY = (int) angleY;

        checkVisibility = true;
        resetState();
    }

    /**
     * Absolute degrees at the last trigger, truncated toward zero; for example, 37.8 becomes 37.
     */
    public int shakeOffsetX;
    public int shakeOffsetY;
}
