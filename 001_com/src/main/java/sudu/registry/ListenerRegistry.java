package sudu.registry;

import java.util.concurrent.CopyOnWriteArrayList;

import sudu.listener.ReportListener;

/** The listeners reported events are dispatched to; a listener is held once. */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    public final CopyOnWriteArrayList<ReportListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ReportListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(ReportListener listener) {
        listeners.remove(listener);
    }
}
