package sudu.listener;

import org.json.JSONObject;

/** Receives each reported event: its name, value and payload. */
public interface ReportListener {
    void onEvent(String eventName, String eventValue, JSONObject payload);
}
