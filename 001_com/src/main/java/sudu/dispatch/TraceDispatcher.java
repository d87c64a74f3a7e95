package sudu.dispatch;

import org.json.JSONException;

import sudu.event.PageTraceEvent;
import sudu.hub.MonitorHub;

/** Sends page traces to the monitor hub as reports. */
public class TraceDispatcher {
    private static final TraceDispatcher INSTANCE = new TraceDispatcher();

    public static TraceDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(PageTraceEvent event) {
        try {
            MonitorHub.getInstance().report(event.toJson(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
