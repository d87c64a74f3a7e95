/*
 * Keeps one process-wide periodic tick built on AlarmManager. getInstance creates the instance,
 * builds a broadcast PendingIntent for ACTION_ALARM_LOOPER and registers an in-process receiver
 * for that action, but schedules nothing; scheduleNext or restart starts the ticks. From KitKat
 * on, each alarm fires once, so the receiver schedules the next one before it notifies listeners;
 * older versions use a repeating alarm instead. The listener list is guarded by lock, and
 * cancelAlarm unregisters the receiver and cancels the pending alarm.
 */
package fendevia.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlarmLooper {
    /**
     * The same action string is used by the PendingIntent and by the receiver's IntentFilter, so
     * alarms reach the receiver only while both match.
     */
    public static final String ACTION_ALARM_LOOPER = "com.torbedor.iReader.AlarmLooper";
    private static AlarmLooper sInstance;

    private Object lock = new Object();
    private List<OnAlarmLoopListener> listeners = new ArrayList();
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Defaults to 15 × 60 × 1000 = 900000 ms. From KitKat on it is the delay before each one-shot
     * alarm; on older versions it is the repeat period.
     */
    private long intervalMillis = 15 * 60 * 1000;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.I("LOG", "----onReceive-----");
            // setExact fires only once, so rescheduling here keeps the loop alive. Doing it before
            // notifying means the next tick is already set even if a listener throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scheduleNext();
            }
            notifyListeners();
        }
    };

    private AlarmLooper() {
    }

    public static AlarmLooper getInstance() {
        if (sInstance == null) {
            synchronized (AlarmLooper.class) {
                if (sInstance == null) {
                    sInstance = new AlarmLooper();
                    // Runs once, on first creation, and only prepares the PendingIntent and
                    // receiver.
                    sInstance.initAlarm();
                }
            }
        }
        return sInstance;
    }

    private void initAlarm() {
        alarmManager = (AlarmManager) APP.getAppContext().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(ACTION_ALARM_LOOPER);

        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and action,
        // and replaces its extras.
        pendingIntent = PendingIntent.getBroadcast(APP.getAppContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver();
    }

    public synchronized static boolean isInitialized() {
        return sInstance != null;
    }

    private void registerReceiver() {
        try {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(ACTION_ALARM_LOOPER);
            // Any exception is printed and swallowed, so getInstance and restart still return
            // normally.
            APP.getAppContext().registerReceiver(receiver, myIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(OnAlarmLoopListener listener) {
        Objects.requireNonNull(listener, "OnAlarmLoopListener 不能为 null");
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void addListener(OnAlarmLoopListener listener) {
        Objects.requireNonNull(listener, "OnAlarmLoopListener 不能为 null");
        synchronized (lock) {
            // Duplicates are ignored by equals, so each listener is called at most once per tick.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    /**
     * Copies the listeners under lock and calls them outside it, so listeners may be added or
     * removed during a tick.
     */
    public void notifyListeners() {
        List<OnAlarmLoopListener> snapshot;
        synchronized (lock) {
            if (listeners.size() == 0) {
                return;
            }
            snapshot = new ArrayList<OnAlarmLoopListener>(listeners);
        }
        for (OnAlarmLoopListener listener : snapshot) {
            if (listener != null) {
                listener.onAlarmLoop();
            }
        }
    }

    /**
     * Any Throwable, such as unregistering a receiver that is not registered, is swallowed
     * silently.
     */
    public synchronized void cancelAlarm() {
        try {
            APP.getAppContext().unregisterReceiver(receiver);
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Pairs with cancelAlarm: it re-registers the receiver that cancelAlarm removed, then
     * schedules the next alarm.
     */
    public synchronized void restart() {
        registerReceiver();
        scheduleNext();
    }


    /**
     * The new value takes effect at the next scheduleNext call. The method returns the singleton
     * for chaining.
     */
    public AlarmLooper setIntervalMillis(long millis) {
        intervalMillis = millis;
        return sInstance;
    }

    public void scheduleNext() {

        // ELAPSED_REALTIME counts time since boot and does not wake the device, so a tick that
        // falls due during sleep is delivered when the device next wakes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                alarmManager.setExact(
                        AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + intervalMillis,
                        pendingIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // The first tick comes 1 s from now, then one every intervalMillis. For example, at
            // elapsed time 10000 ms it fires at 11000, then every 900000 ms after that.
            alarmManager.setRepeating(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000, intervalMillis,
                    pendingIntent);
        }
    }

    /**
     * Unlike cancelAlarm, this leaves any scheduled alarm in place and drops the receiver
     * reference.
     */
    public synchronized void release() {
        try {
            APP.getAppContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    public interface OnAlarmLoopListener {
        void onAlarmLoop();
    }
}
