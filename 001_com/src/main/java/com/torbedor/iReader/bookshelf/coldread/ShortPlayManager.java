package com.torbedor.iReader.bookshelf.coldread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The short play (drama) state the shelf, the store, the history and the network watcher ask:
 * whether its channel is open, whether a play runs, which dramas the user has. Changes are told
 * to the registered listeners.
 */
public class ShortPlayManager {

    public static final ShortPlayManager INSTANCE = new ShortPlayManager();
    public static final ShortPlayManager instance = INSTANCE;

    private final CopyOnWriteArrayList<ShortPlayListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> dramaIds = new HashSet<>();
    private volatile boolean channelOpen;
    private volatile boolean shortPlayActive;

    private ShortPlayManager() {
    }

    public void addListener(ShortPlayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ShortPlayListener listener) {
        listeners.remove(listener);
    }

    public boolean isChannelOpen() {
        return channelOpen;
    }

    public boolean isShortPlayActive() {
        return shortPlayActive;
    }

    public void setShortPlayActive(boolean active) {
        if (shortPlayActive != active) {
            shortPlayActive = active;
            notifyChanged();
        }
    }

    public synchronized boolean isDramaExist(String dramaId) {
        return dramaId != null && dramaIds.contains(dramaId);
    }

    private void notifyChanged() {
        for (ShortPlayListener listener : listeners) {
            listener.onShortPlayChanged();
        }
    }
}
