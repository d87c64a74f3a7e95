package com.torbedor.iReader.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's foreground state for the screens that wait on it: IreaderApplication's activity tracker reports when the
 * first screen starts and when the last one stops, and the listeners hear it.
 */
public class ForegroundMonitor {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void addForegroundListener(ForegroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    void onForeground() {
        for (ForegroundListener listener : listeners) {
            listener.onApplicationForground();
        }
    }

    void onBackground() {
        for (ForegroundListener listener : listeners) {
            listener.onApplicationBackgroud();
        }
    }
}
