/*
 * Dispatches sensor samples to registered listeners and chooses which shaking overlay reacts. Two
 * lazily created singletons exist: instance uses sensor type 10, and gyroscope overrides
 * getSensorType to 4. On each sample, every listener gets the raw values first, and then the
 * shaking overlay with the highest score is marked triggered and fired on the main thread.
 */
package com.peldedex.adcode;

import java.util.ArrayList;
import java.util.List;

public class SensorAdManager extends SensorListenerManager<OverlayController> {
	public static SensorAdManager instance;

	public static SensorAdManager getInstance() {
		if (instance == null) {
			synchronized (SensorAdManager.class) {
				if (instance == null) {
					instance = new SensorAdManager();
				}
			}
		}
		return instance;
	}

	/** The tilt overlays' dispatcher (GyroscopeShakeDetector): the gyroscope's turn rates, picked as the shakes are. */
	public static SensorAdManager gyroscope;

	public static SensorAdManager getGyroscope() {
		if (gyroscope == null) {
			synchronized (SensorAdManager.class) {
				if (gyroscope == null) {
					gyroscope = new SensorAdManager() {
						@Override
						public int getSensorType() {
							return 4;
						}
					};
				}
			}
		}
		return gyroscope;
	}

	/**
	 * Scratch list reused across samples. It holds the shaking overlays during one pass and is
	 * empty again afterwards.
	 */
	public List<OverlayController> cachex = new ArrayList<>();

	@Override
	public void onSensorData(final float[] values, long time) {
		// Every non-null listener gets the sample before any shake selection happens.
		for (MotionSensorListener listener : listeners) {
			if (listener != null) {
				listener.onSensorData(values, time);
			}
		}
		try {
			OverlayController shakeListener = null;
			// The highest score wins and the first one seen wins a tie. For example, A shaking
			// with score 3 and B with score 5 gives B triggered and A set to false.
			for (OverlayController listener : listeners) {
				if (listener.isShaking()) {
					if (shakeListener == null) {
						shakeListener = listener;
					} else if (listener.getScore() > shakeListener.getScore()) {
						shakeListener = listener;
					}
					cachex.add(listener);
				}
			}
			// cachex is already empty here, because an overlay is added only when it is shaking,
			// and that also sets shakeListener.
			if (shakeListener == null) {
				return;
			}
			cachex.remove(shakeListener);
			shakeListener.setTriggered(true);
			for (OverlayController v : cachex) {
				v.setTriggered(false);
			}
			cachex.clear();
			final OverlayController selected = shakeListener;
			// trigger runs on the main thread with the same values array that was received, after
			// the triggered flags have been set on this thread.
			ViewUtils.runOnMain(new Runnable() {
				@Override
				public void run() {
					selected.trigger(values);
				}
			});

		} catch (Throwable throwable) {
		}
	}

	@Override
	public int getSensorType() {
		return 10;
	}
}
