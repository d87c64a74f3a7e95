/*
 * Sends ad events to a remote endpoint through CoreUtils.requestApi without waiting for a result.
 * reportIndividualPlatformEvent posts one flat map of slot, placement, event name, platform,
 * timestamp and request ID under a single topic, and reportTickRequestEvent is a fixed-platform
 * shortcut to it. reportSkipEvent instead posts a one-element list of event records, each with a
 * fresh serial ID and a nested JSON payload, under a different topic. Failures are only logged,
 * and no response body is read.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import fendevia.http.HttpCallback;

public class ADEventReporter {

    /**
     * Topic passed to CoreUtils.requestApi for every per-platform event report.
     */
    private static final String AD_EVENT_TOPIC = "api_1003";
    /**
     * Event ID stamped on each record that reportSkipEvent builds.
     */
    private static final String SKIP_EVENT_ID = "44003";

    /**
     * event must be non-null because event.getName() is read while building the map. The timestamp
     * is sent as a string of epoch milliseconds, and the context always comes from
     * APCore.getContext() rather than from the caller.
     */
    public static void reportIndividualPlatformEvent(String adnName, String slotID, String placementID, APBaseAD.ADEvent event, String requestID) {
        LogUtils.i("reportEvent", "[reportIndividualPlatformEvent] platform: " + adnName + ", event: " + event + ", slotID: " + slotID + ", placementID: "
                + placementID + ", requestID:" + requestID);
        // The key array and the value array are paired by index, so reordering one without the
        // other sends values under the wrong keys.
        CoreUtils.requestApi(APCore.getContext(),
                AD_EVENT_TOPIC, true,
                CoreUtils.toMap(new String[]{"slot_id", "placement_id", "event", "platform", "timestamp", "request_id"},
                        new Object[]{slotID, placementID, event.getName(), adnName, "" + System.currentTimeMillis(), requestID}),
                new HttpCallback() {
                    @Override
                    public void before() {

                    }

                    @Override
                    public void success(Object object) {
                        // The cast assumes the success payload is a String; handleResponse ignores
                        // it.
                        handleResponse((String) object);
                    }

                    public void handleResponse(String string) {

                    }

                    @Override
                    public void after() {

                    }

                    @Override
                    public void error(String errorMsg) {
                        // A failed report is logged and dropped, with no retry.
                        LogUtils.i("reportEvent", "[reportEvent] ad event report failed, " + errorMsg);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    @Keep
    public static void reportTickRequestEvent(String slotID, String placementID, String requestID) {
        // Reports a request event with the literal platform name "tick".
        reportIndividualPlatformEvent("tick", slotID, placementID, APBaseAD.ADEvent.AD_EVENT_REQUEST, requestID);
    }

    /**
     * Each call makes a new random UUID as the serial ID, so two skips for the same slot become
     * two separate records.
     */
    public static void reportSkipEvent(Context context, String slotID) {
        String serialId = UUID.randomUUID().toString();
        try {
            long nowTs = System.currentTimeMillis();

            JSONObject payload = new JSONObject();
            payload.put("slot_id", slotID);
            // The request body is a list holding one map, with the JSON payload nested as an
            // object and the timestamp as a long, unlike the string timestamp in
            // reportIndividualPlatformEvent.
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("serial_id", serialId);
            map.put("event_id", SKIP_EVENT_ID);
            map.put("payload", payload);
            map.put("timestamp", nowTs);

            list.add(map);

            // The topic here is a literal, not AD_EVENT_TOPIC.
            CoreUtils.requestApi(context,
                    "api_51003", true,
                    MapUtils.buildMap(new String[]{"event"},
                            new Object[]{list}),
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

                        @Override
                        public void error(String errorMsg) {
                            LogUtils.i("reportEvent", "[reportEvent] skip ad event report failed, " + errorMsg);
                        }

                        @Override
                        public void cancel() {

                        }
                    });

        } catch (Exception e) {
            // Any exception while building the JSON or issuing the request is logged here, so the
            // caller never sees it.
            LogUtils.i("reportEvent", "[reportEvent] skip ad event report error, " + e);
        }
    }

}
