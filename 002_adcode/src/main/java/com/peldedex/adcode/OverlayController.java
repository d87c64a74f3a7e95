package com.peldedex.adcode;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Shake-to-open over an ad: while shown it listens to the motion sensor through SensorAdManager;
 * the subclass decides from each reading whether the user shook (checkVisibility), and the
 * dispatcher triggers the most visible shaking ad, which is then clicked like a tap on its view.
 */
public abstract class OverlayController implements MotionSensorListener {

    /** What the screen showing the ad hands the controller. */
    public interface Callback2 {
    }

    /** The ad's data; its playConfig holds the shake and tilt levels. */
    public final AdData2 animationState;
    /** Set once the controller is shown, so it is shown only once. */
    public boolean active;
    public WeakReference<Activity> activityRef;
    /** Told of the shake as of a click on the ad's view. */
    public ViewClickListener presenter;
    public ActivityLifecycleDispatcher.ActivityLifecycleListener observer;
    public Callback2 activityCallback;
    /** The ad's container and the view the shake clicks (the first clickable view). */
    public ViewGroup container;
    public View overlayView;
    /** True only for the reading that detected a shake. */
    public boolean checkVisibility;
    public boolean enabled = true;
    /** Set on the controller the dispatcher picked; it then waits for no further shake. */
    public boolean triggered;

    public OverlayController(AdData2 animationState) {
        this.animationState = animationState;
    }

    /** Starts listening to the sensor. */
    public void show() {
        if (enabled) {
            start();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public boolean isShaking() {
        return enabled && !triggered && checkVisibility;
    }

    /** The shown area of the clicked view in pixels; when several ads shake at once the largest wins. */
    public int getScore() {
        View view = getTarget();
        Rect rect = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        return rect.width() * rect.height();
    }

    /** Runs on the main thread for the picked controller: the shake clicks the ad's view. */
    public void trigger(float[] values) {
        ViewClickListener listener = presenter;
        View view = getTarget();
        if (!enabled || listener == null || view == null) {
            return;
        }
        listener.onViewClick(view, 5, view.getWidth(), view.getHeight(), 0, SystemClock.elapsedRealtime());
    }

    public View getTarget() {
        return overlayView != null ? overlayView : container;
    }
}
