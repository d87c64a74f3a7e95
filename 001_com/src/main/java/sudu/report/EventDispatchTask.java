/*
 * Runnable that fans one named event, with its value and JSON payload, out to every listener in
 * the shared listener registry.
 */
package sudu.report;

import org.json.JSONObject;

import sudu.listener.ReportListener;
import sudu.registry.ListenerRegistry;

public class EventDispatchTask implements Runnable {
    public final String eventName;
    public final String eventValue;
    public final JSONObject payload;

    public EventDispatchTask(ReportManager reporter, String eventName, String eventValue, JSONObject payload) {
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.payload = payload;
    }

    @Override
    public void run() {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        // Listeners run in registry iteration order on the thread running this task; an exception
        // from one skips the rest.
        for (ReportListener listener : registry.listeners) {
            listener.onEvent(eventName, eventValue, payload);
        }
    }
}
