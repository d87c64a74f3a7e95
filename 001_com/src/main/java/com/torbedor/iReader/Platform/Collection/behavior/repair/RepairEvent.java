package com.torbedor.iReader.Platform.Collection.behavior.repair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import com.torbedor.iReader.tools.LOG;

/**
 * An event kept for the realtime repair upload: its scene, id, and either its participle (a text) or its extra
 * parameters; topic names where it is filed (empty: the queue's config decides).
 */
public class RepairEvent extends BaseEvent {
    private final String topic;
    private final int scene;
    private String participle;
    private Map<String, String> ext;

    public RepairEvent(String topic, int scene, String eventId, String participle) {
        super(eventId);
        this.topic = topic;
        this.scene = scene;
        this.participle = participle;
    }

    public RepairEvent(String topic, int scene, String eventId, Map<String, String> ext) {
        super(eventId);
        this.topic = topic;
        this.scene = scene;
        this.ext = ext;
    }

    @Override
    JSONObject buildEventJson() {
        JSONObject json = new JSONObject();
        try {
            if (topic != null && !topic.isEmpty()) json.put("topic", topic);
            json.put("scene", scene);
            json.put("event_id", eventId == null ? "" : eventId);
            json.put("time", System.currentTimeMillis());
            if (participle != null) json.put("participle", participle);
            if (ext != null) json.put("ext", new JSONObject(ext));
        } catch (JSONException e) {
            LOG.E("UserCenter", "RepairEvent::" + e);
        }
        return json;
    }
}
