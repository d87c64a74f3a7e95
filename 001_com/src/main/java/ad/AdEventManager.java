package ad;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the ad events (shown, clicked, closed, rewarded) to the screens that registered for them.
 */
public class AdEventManager {

    public interface Listener {
        void onAdEvent(String event, Bundle data);
    }

    private static final AdEventManager INSTANCE = new AdEventManager();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static AdEventManager getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String event, Bundle data) {
        for (Listener listener : listeners) {
            listener.onAdEvent(event, data);
        }
    }
}
