package sudu.event;

import org.json.JSONException;
import org.json.JSONObject;

/** A page trace as it is reported: its event name, category, dimensions, metrics, log extra, extra and report flag. */
public class PageTraceEvent {
    public final String eventName;
    public final String category;
    public final JSONObject dimension;
    public final JSONObject metrics;
    public final JSONObject logExtra;
    public final JSONObject extra;
    public final int reportFlag;

    public PageTraceEvent(String eventName, String category, JSONObject dimension, JSONObject metrics,
                          JSONObject logExtra, JSONObject extra, int reportFlag) {
        this.eventName = eventName;
        this.category = category;
        this.dimension = dimension;
        this.metrics = metrics;
        this.logExtra = logExtra;
        this.extra = extra;
        this.reportFlag = reportFlag;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("event_name", eventName)
                .put("category", category)
                .putOpt("dimension", dimension)
                .putOpt("metrics", metrics)
                .putOpt("log_extra", logExtra)
                .putOpt("extra", extra)
                .put("report_flag", reportFlag);
    }
}
