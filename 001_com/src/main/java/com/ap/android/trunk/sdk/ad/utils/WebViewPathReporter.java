/*
 * Reports the path a user took through an ad landing page. A WebTrackInfo carries the landing ID,
 * slot, placement, URL and a list of trace entries. addTraceAndReport appends one entry to that
 * list and then sends the whole list through reportWebPath, so each report repeats the full trace
 * accumulated so far. Errors go to CoreUtils.handleExceptions instead of reaching the caller.
 */
package com.ap.android.trunk.sdk.ad.utils;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.io.Serializable;
import java.util.List;

import fendevia.http.HttpCallback;

public class WebViewPathReporter {
    /**
     * Topic passed to CoreUtils.requestApi for each landing-path report.
     */
    private static final String WEB_PATH_EVENT_ID = "api_1008";

    public static void reportWebPath(WebTrackInfo info) {
        try {
            // Nothing is sent without an app context and a non-empty landing ID, so a WebTrackInfo
            // without one is never reported.
            if (APCore.getContext() == null || info == null || info.getLandingId() == null || info.getLandingId().equals("")) {
                return;
            }
            // The timestamp goes out as a long of epoch milliseconds.
            CoreUtils.requestApi(APCore.getContext(),
                    WEB_PATH_EVENT_ID, true,
                    CoreUtils.toMap(new String[]{"landing_id", "slot_id", "placement_id", "landing_trace", "landing_url", "timestamp"},
                            new Object[]{info.getLandingId(), info.getSlotId(), info.getPlacementId(), info.getLandingTrace(), info.getLandingUrl(), System.currentTimeMillis()}),
                    new HttpCallback() {
                        @Override
                        public void before() {

                        }

                        @Override
                        public void success(Object object) {
                            handleResponse((String) object);
                        }

                        public void handleResponse(String string) {

                        }

                        @Override
                        public void after() {

                        }

                        // Request failures are dropped without logging.
                        @Override
                        public void error(String errorMsg) {

                        }

                        @Override
                        public void cancel() {

                        }
                    });

        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    public static void addTraceAndReport(String trace, WebTrackInfo info) {
        try {
            // A null trace is not appended, but the report is still attempted. landingTrace must
            // be a non-null, mutable list, or add throws and the exception goes to
            // handleExceptions.
            if (trace != null && info != null) {
                info.getLandingTrace().add(trace);
            }
            WebViewPathReporter.reportWebPath(info);
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Because it is Serializable, landingTrace must also hold a serializable list for
     * serialization to succeed.
     */
    public static class WebTrackInfo implements Serializable {
        private String landingId;
        private String slotId;
        private String placementId;
        private List<String> landingTrace;
        private String landingUrl;

        public WebTrackInfo(String landingId, String slotId, String placementId, List<String> landingTrace, String landingUrl) {
            this.landingId = landingId;
            this.slotId = slotId;
            this.placementId = placementId;
            // The list is stored as given, so the caller and this object share it and appends made
            // through either are visible to both.
            this.landingTrace = landingTrace;
            this.landingUrl = landingUrl;
        }

        public String getLandingUrl() {
            return landingUrl;
        }

        public String getLandingId() {
            return landingId;
        }

        public String getSlotId() {
            return slotId;
        }

        public String getPlacementId() {
            return placementId;
        }

        public List<String> getLandingTrace() {
            return landingTrace;
        }
    }
}
