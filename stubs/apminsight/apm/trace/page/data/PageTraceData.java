package apm.trace.page.data;

import org.json.JSONObject;

/** Stand-in for the APM SDK's page trace record: event name, category, metrics, log extra and report flag. */
public class PageTraceData {
    public String eventName;
    public String category;
    public JSONObject metrics;
    public JSONObject logExtra;
    public int reportFlag;
}
