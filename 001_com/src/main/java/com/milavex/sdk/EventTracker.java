package com.milavex.sdk;

/**
 * Reports a user action on an ad (e.g. "action.reward.video.click") to the SDK's log server.
 */
public class EventTracker {
    public static void track(String uuid, String action) {
        LogSender.getInstance().sendLog("event", action + " " + uuid);
    }

    public static void track(String uuid, java.util.Map<String, Object> params, String action) {
        LogSender.getInstance().sendLog("event", action + " " + uuid + " " + params);
    }
}
