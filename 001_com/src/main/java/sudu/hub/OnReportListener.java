package sudu.hub;

import org.json.JSONObject;

/** Receives each monitor report. */
public interface OnReportListener {
    void onReport(JSONObject jsonObject, boolean isDebug);
}
