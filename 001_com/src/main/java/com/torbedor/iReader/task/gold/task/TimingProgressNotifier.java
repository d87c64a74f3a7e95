/*
 * Fans timing events out to UI listeners registered in a process-wide singleton. Listeners are
 * held through WeakReference, so registration alone does not keep them alive, and one lock object
 * guards registration and removal. Each notify method returns at once when nothing is registered.
 * Otherwise it posts a Runnable to APP.getCurrHandler(); that Runnable copies the list under the
 * lock and calls the event on every listener still reachable. Events therefore arrive later, on
 * that handler's thread and in registration order, and list changes made during delivery do not
 * affect the copy being walked.
 */
package com.torbedor.iReader.task.gold.task;

import com.torbedor.iReader.app.APP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：计时器UI监听
 */
public class TimingProgressNotifier {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static TimingProgressNotifier INSTANCE = new TimingProgressNotifier();
    private List<WeakReference<ITimingProgress>> listeners = new ArrayList<>();
    private Object lock = new Object();

    /**
     * Copies the list under the lock so delivery can iterate without holding it. Returns null
     * rather than an empty array when nothing is registered.
     */
    private Object[] snapshotListeners() {
        synchronized (lock) {
            if (listeners.size() > 0) {
                return listeners.toArray();
            }
            return null;
        }
    }

    /**
     * Compares by identity against each referent, so a cleared reference never matches a non-null
     * listener. Callers must hold the lock, since this walks the shared list directly.
     */
    private boolean containsListener(ITimingProgress listener) {
        for (WeakReference<ITimingProgress> w : listeners) {
            if (w != null && w.get() == listener) {
                return true;
            }
        }
        return false;
    }

    public static TimingProgressNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(ITimingProgress listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            // Registering the same object twice is ignored, so each listener gets one call per
            // notify.
            if (!containsListener(listener)) {
                listeners.add(new WeakReference<ITimingProgress>(listener));
            }
        }
    }

    /**
     * Drops every registration at once, live ones included.
     */
    public void clearListeners() {
        synchronized (lock) {
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    public void notifyAllTimingComplete() {
        // This check only avoids posting when nothing is registered. Which listeners are called is
        // decided later, by the copy taken when the Runnable runs.
        if (listeners.size() == 0) {
            return;
        }
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                Object[] objects = snapshotListeners();
                if (objects != null)
                    for (int i = 0; i < objects.length; i++) {
                        Object object = objects[i];
                        // Entries whose referent has been collected are skipped here but stay in
                        // the list; only removeListener prunes them.
                        if(object == null){
                            continue;
                        }
                        // Each live referent is cast to BookBrowserITimingProgress before the
                        // call, so registered listeners are expected to implement that type.
                        WeakReference<ITimingProgress> listener = (WeakReference<ITimingProgress>) object;
                        if (listener != null && listener.get() != null) {
                            ((BookBrowserITimingProgress) listener.get()).onCompleteAllTiming();
                        }
                    }
            }
        });
    }

    /**
     * The notice text and gold count are captured as finals and handed unchanged to each listener.
     */
    public void notifySingleTimingComplete(final String goldNoticeStr, final int goldNum) {
        if (listeners.size() == 0) {
            return;
        }
        APP.getCurrHandler().post(new Runnable() {

            @Override
            public void run() {
                Object[] objects = snapshotListeners();
                if (objects != null)
                    for (int i = 0; i < objects.length; i++) {
                        Object object = objects[i];
                        if(object == null){
                            continue;
                        }
                        WeakReference<ITimingProgress> listener = (WeakReference<ITimingProgress>) object;
                        if (listener != null && listener.get() != null) {
                            ((BookBrowserITimingProgress) listener.get()).onCompleteSingleTiming(goldNoticeStr, goldNum);
                        }
                    }
            }
        });
    }

    /**
     * The progress value is captured at call time and delivered unchanged to each listener.
     */
    public void notifyProgressChange(final int progress) {
        if (listeners.size() == 0) {
            return;
        }
        APP.getCurrHandler().post(new Runnable() {

            @Override
            public void run() {
                Object[] objects = snapshotListeners();
                if (objects != null)
                    for (int i = 0; i < objects.length; i++) {
                        Object object = objects[i];
                        if(object == null){
                            continue;
                        }
                        WeakReference<ITimingProgress> listener = (WeakReference<ITimingProgress>) object;
                        if (listener != null && listener.get() != null) {
                            ((BookBrowserITimingProgress) listener.get()).onProgressChange(progress);
                        }
                    }
            }
        });
    }

    /**
     * The start progress is captured at call time and passed to each listener's onStartSingleTask.
     */
    public void notifyStartSingleTask(final int sProgress) {
        if (listeners.size() == 0) {
            return;
        }
        APP.getCurrHandler().post(new Runnable() {

            @Override
            public void run() {
                Object[] objects = snapshotListeners();
                if (objects != null)
                    for (int i = 0; i < objects.length; i++) {
                        Object object = objects[i];
                        if(object == null){
                            continue;
                        }
                        WeakReference<ITimingProgress> listener = (WeakReference<ITimingProgress>) object;
                        if (listener != null && listener.get() != null) {
                            ((BookBrowserITimingProgress) listener.get()).onStartSingleTask(sProgress);
                        }
                    }
            }
        });
    }

    public void notifyStartTiming() {
        if (listeners.size() == 0) {
            return;
        }
        APP.getCurrHandler().post(new Runnable() {

            @Override
            public void run() {
                Object[] objects = snapshotListeners();
                if (objects != null)
                    for (int i = 0; i < objects.length; i++) {
                        Object object = objects[i];
                        if(object == null){
                            continue;
                        }
                        WeakReference<ITimingProgress> listener = (WeakReference<ITimingProgress>) object;
                        if (listener != null && listener.get() != null) {
                            ((BookBrowserITimingProgress) listener.get()).onStartTiming();
                        }
                    }
            }
        });
    }

    /**
     * Walks backward so that removing an index does not shift entries still to be visited. Besides
     * the given listener, it also drops null and collected references.
     */
    public void removeListener(ITimingProgress listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<ITimingProgress> ref = listeners.get(i);
                if (ref == null || ref.get() == null || ref.get() == listener) {
                    listeners.remove(i);
                }
            }
        }
    }
}
