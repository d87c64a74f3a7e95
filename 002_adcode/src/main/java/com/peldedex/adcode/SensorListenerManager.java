/*
 * Shares one device sensor among many MotionSensorListeners. Subclasses choose the sensor type and
 * consume readings in onSensorData. All work runs on one static HandlerThread: sensor events and
 * add or remove requests are posted as messages, so the listener list and the registered flag
 * change only on that thread. The system sensor listener is registered when the first listener is
 * added and unregistered when the last one is removed.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class SensorListenerManager<T extends MotionSensorListener> {
    public SensorManager sensorManager;
    public Sensor sensor;
    public SensorEventListener sensorListener;
    /**
     * Bound to the shared sensorThread looper, so every instance of every subclass uses that one
     * thread.
     */
    public Handler handler;
    public List<T> listeners= new ArrayList<>();
    public boolean registered = false;
    /**
     * Started once in the static block, before any constructor can use its looper.
     */
    public static final HandlerThread sensorThread;

    public abstract void onSensorData(float[] values, long timestamp);

    public abstract int getSensorType();

    public SensorListenerManager() {
        try {
            // Created first, so even if the sensor lookup below fails, add and remove still reach
            // the handler; the null checks on sensorManager and sensor then skip registration.
            this.handler = new Handler(sensorThread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);

                    try {
                        // what 1 carries a SensorEvent to onSensorData; what 2 carries a listener,
                        // with arg1 1 to add it and 0 to remove it.
                        if(message.what == 1) {
                            SensorEvent event = (SensorEvent)message.obj;
                            if(event != null) {
                                SensorListenerManager.this.onSensorData(event.values, event.timestamp);
                            }
                        } else if(message.what == 2) {
                            MotionSensorListener listener = (MotionSensorListener)message.obj;
                            if(listener != null) {
                                if(message.arg1 == 1) {
                                    // A listener is never added twice, so a single removal
                                    // detaches it.
                                    if(!SensorListenerManager.this.listeners.contains(listener)) {
                                        SensorListenerManager.this.listeners.add((T) listener);
                                    }
                                } else {
                                    SensorListenerManager.this.listeners.remove(listener);
                                }
                            }

                            // After each list change, an empty list unregisters the system
                            // listener and a first listener registers it. For example, adding A,
                            // adding B and removing A keeps the sensor on; removing B then turns
                            // it off.
                            if(SensorListenerManager.this.registered && SensorListenerManager.this.listeners.isEmpty()) {
                                if(SensorListenerManager.this.sensorManager != null) {
                                    SensorListenerManager.this.sensorManager.unregisterListener(SensorListenerManager.this.sensorListener);
                                }

                                setRegistered(SensorListenerManager.this, false);
                            } else if(!SensorListenerManager.this.registered && !SensorListenerManager.this.listeners.isEmpty()) {
                                // The flag is set even when no sensor exists, so later adds do not
                                // retry registration.
                                setRegistered(SensorListenerManager.this, true);
                                if(SensorListenerManager.this.sensorManager != null && sensor != null) {
                                    // Rate 1 is SensorManager.SENSOR_DELAY_GAME.
                                    SensorListenerManager.this.sensorManager.registerListener(SensorListenerManager.this.sensorListener, sensor, 1);
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }

                }
            };
            this.sensorManager = (SensorManager)AdSdkState.getContext().getSystemService(Context.SENSOR_SERVICE);
            this.sensor = this.sensorManager.getDefaultSensor(this.getSensorType());
            this.sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Events are handed to the sensor thread instead of being handled inside the
                    // callback.
                    if(handler != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = event;
                        SensorListenerManager.this.handler.sendMessage(message);
                    }

                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        } catch (Throwable e) {
        }

    }

    /**
     * Static setter the handler uses to flip the flag; returns the value it set.
     */
    public static boolean setRegistered(SensorListenerManager manager, boolean registered) {
        manager.registered = registered;
        return registered;
    }

    /**
     * Queued, so the removal takes effect later on the sensor thread; without a handler the call
     * does nothing.
     */
    public void removeListener(T listener) {
        if(this.handler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = listener;
            message.arg1 = 0;
            this.handler.sendMessage(message);
        }

    }

    public void addListener(T listener) {
        if(this.handler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = listener;
            message.arg1 = 1;
            this.handler.sendMessage(message);
        }

    }

    static {
        // The thread name comes from StringConstants.
        sensorThread = new HandlerThread(StringConstants.sensorThreadName);
        sensorThread.start();
    }
}
