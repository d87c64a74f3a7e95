package cyvefen.telemetry;

import org.json.JSONArray;

/** The event-verify plugin that EventVerifyBridge finds at run time: it receives the events sent. */
public interface EventVerifier {
    void sendEvents(String url, JSONArray events);

    boolean isEnabled();
}
