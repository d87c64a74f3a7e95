package com.milavex.sdk;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Posts SDK log records to the log URL of the active config; records older than the tracking
 * expiration time are not sent again.
 */
public class LogSender {
    private static final LogSender INSTANCE = new LogSender();
    private int trackingExpirationTime = 86400;
    private int trackingRetryInterval = 180;

    public static LogSender getInstance() {
        return INSTANCE;
    }

    public void setTrackingExpirationTime(int seconds) {
        this.trackingExpirationTime = seconds;
    }

    public void setTrackingRetryInterval(int seconds) {
        this.trackingRetryInterval = seconds;
    }

    public int getTrackingExpirationTime() {
        return trackingExpirationTime;
    }

    public int getTrackingRetryInterval() {
        return trackingRetryInterval;
    }

    public void sendLog(String type, String content) {
        String url = TrackingController.getInstance().getLogUrl();
        RequestQueue queue = RequestQueueHolder.getQueue();
        if (url == null || queue == null) {
            return;
        }
        final byte[] body;
        try {
            body = new JSONObject().put("type", type).put("content", content)
                    .put("ts", System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return;
        }
        queue.add(new AdRequest<Void>(url) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public Void parseResponse(int statusCode, byte[] data) {
                return null;
            }

            @Override
            public void deliverResponse(Void response) {
            }

            @Override
            public void deliverError(SdkError error) {
                AdLog.w("send log error: " + error);
            }
        });
    }
}
