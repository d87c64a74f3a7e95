package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Behaviour events (clicks, exposures, counts): queued, and sent to the behaviour server in batches, at once for
 * events asked to be reported immediately. Events a realtime upload could not send wait here for the next batch.
 */
public class BEvent {
    private static final String TAG = "BEvent";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_SHOW = "show";
    public static final String TYPE_EVENT = "event";
    /** Queued events are sent once this many wait. */
    static final int BATCH_SIZE = 20;

    private static final List<JSONObject> sQueue = new ArrayList<>();
    private static final java.util.concurrent.ExecutorService sWorker = java.util.concurrent.Executors.newSingleThreadExecutor();

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    public static void event(String eventId) {
        add(TYPE_EVENT, eventId, null, false);
    }

    public static void event(String eventId, int value) {
        event(eventId, String.valueOf(value));
    }

    public static void event(String eventId, String value) {
        add(TYPE_EVENT, eventId, json("value", value), false);
    }

    public static void event(String eventId, Map<String, String> args) {
        add(TYPE_EVENT, eventId, toJson(args), false);
    }

    public static void clickEvent(Map<String, String> data, boolean immediately, Object unused) {
        add(TYPE_CLICK, null, toJson(data), immediately);
    }

    public static void clickEvent(EventMapData data, boolean immediately, Object unused) {
        add(TYPE_CLICK, null, toJson(data), immediately);
    }

    public static void showEvent(Map<String, String> data, boolean immediately, Object unused) {
        add(TYPE_SHOW, null, toJson(data), immediately);
    }

    public static void showEvent(EventMapData data, boolean immediately, Object unused) {
        add(TYPE_SHOW, null, toJson(data), immediately);
    }

    /** An event a realtime upload failed to send: it goes with the next batch. */
    public static void addRealtimeFailedEvent(String eventId, String data) {
        add(TYPE_EVENT, eventId, json("data", data), false);
    }

    /** Runs work of the event collection on its own thread, one after the other. */
    public static void post(Runnable work) {
        sWorker.execute(work);
    }

    /** Sends what is queued now. */
    public static void trigUploadTimer() {
        upload();
    }

    static int queued() {
        synchronized (sQueue) {
            return sQueue.size();
        }
    }

    private static void add(String type, String eventId, JSONObject data, boolean immediately) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            if (eventId != null) event.put("event_id", eventId);
            event.put("time", Util.getServerTimeOrPhoneTime());
            if (data != null) event.put("data", data);
        } catch (Exception e) {
            LOG.e(e);
        }
        LOG.D(TAG, event.toString());
        int size;
        synchronized (sQueue) {
            sQueue.add(event);
            size = sQueue.size();
        }
        if (immediately || size >= BATCH_SIZE) upload();
    }

    private static void upload() {
        final JSONArray batch = new JSONArray();
        synchronized (sQueue) {
            if (sQueue.isEmpty()) return;
            for (JSONObject e : sQueue) batch.put(e);
            sQueue.clear();
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((AbsHttpChannel ch, int what, Object result) -> {
            if (what == AbsHttpChannel.EVENT_ERROR) {
                // Not sent: back to the queue for the next batch.
                synchronized (sQueue) {
                    for (int i = 0; i < batch.length(); i++) sQueue.add(batch.optJSONObject(i));
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_REALTIME_BEHAVIOR_UPLOAD), batch.toString().getBytes(Util.UTF_8));
    }

    private static JSONObject json(String key, String value) {
        JSONObject o = new JSONObject();
        try {
            o.put(key, value);
        } catch (Exception e) {
            LOG.e(e);
        }
        return o;
    }

    private static JSONObject toJson(Map<String, String> map) {
        return map == null ? null : new JSONObject(map);
    }

    private static JSONObject toJson(EventMapData data) {
        if (data == null) return null;
        JSONObject o = new JSONObject();
        try {
            for (Field f : EventMapData.class.getFields()) {
                Object v = f.get(data);
                if (v == null) continue;
                if (v instanceof Map) {
                    o.put(f.getName(), new JSONObject((Map<?, ?>) v));
                } else if (v instanceof List) {
                    JSONArray blocks = new JSONArray();
                    for (Object b : (List<?>) v) {
                        ExposeBlock block = (ExposeBlock) b;
                        blocks.put(new JSONObject().put("id", block.id).put("name", block.name).put("type", block.type).put("pos", block.pos));
                    }
                    o.put(f.getName(), blocks);
                } else {
                    o.put(f.getName(), v);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return o;
    }

    /** A user-center event the realtime upload could not send: it goes with the next batch. */
    public static void postUcEvent(com.torbedor.iReader.Platform.Collection.behavior.repair.KafkaEvent event) {
        add(TYPE_EVENT, event.getEventId(), event.toJson(), false);
    }

    /** A realtime event with its parameters that could not be sent: it goes with the next batch. */
    public static void addRealtimeFailedEvent(String eventId, Map<String, String> data) {
        add(TYPE_EVENT, eventId, toJson(data), false);
    }

    private static final Map<com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig,
            com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeEventQueue> sEventQueues = new java.util.HashMap<>();

    /** The queue that keeps the events of config (RealTimeRepair's). */
    public static void addEventQueue(com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig config,
                                     com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeEventQueue queue) {
        synchronized (sEventQueues) {
            sEventQueues.put(config, queue);
        }
    }

    /** Configs whose events are kept and sent here: one without a queue gets its own. */
    public static void addConfigs(com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig... configs) {
        synchronized (sEventQueues) {
            for (com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig config : configs) {
                if (sEventQueues.get(config) == null) {
                    sEventQueues.put(config, new com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeEventQueue(config));
                }
            }
        }
    }

    /** On the collection's thread, sends what config's queue keeps, times times, each after delayMs. */
    public static void trigUploadTimer(long delayMs, int times,
                                       com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig config) {
        final com.torbedor.iReader.Platform.Collection.behavior.repair.RealTimeEventQueue queue;
        synchronized (sEventQueues) {
            queue = sEventQueues.get(config);
        }
        if (queue == null) return;
        post(() -> {
            for (int i = 0; i < times; i++) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    return;
                }
                queue.upload();
            }
        });
    }
}
