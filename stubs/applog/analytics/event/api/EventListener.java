package analytics.event.api;

import org.json.JSONObject;

/** Stand-in for the analytics SDK's event listener interface: receives the events the SDK records. */
public interface EventListener {
    void onEvent(String tag, String label, String category, long value, long extValue, String extJson);

    void onJsonEvent(String tag, JSONObject obj);
}
