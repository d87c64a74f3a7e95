package sudu.hub;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/** Hands each monitor report to every registered listener. */
public class MonitorHub {
    private static final MonitorHub INSTANCE = new MonitorHub();
    private final CopyOnWriteArrayList<OnReportListener> listeners = new CopyOnWriteArrayList<>();

    public static MonitorHub getInstance() {
        return INSTANCE;
    }

    public void registerListener(OnReportListener listener) {
        listeners.add(listener);
    }

    public void report(JSONObject jsonObject, boolean isDebug) {
        for (OnReportListener listener : listeners) {
            listener.onReport(jsonObject, isDebug);
        }
    }
}
