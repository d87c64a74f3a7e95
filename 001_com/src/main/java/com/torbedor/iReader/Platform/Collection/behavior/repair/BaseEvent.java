package com.torbedor.iReader.Platform.Collection.behavior.repair;

import org.json.JSONObject;

/** An event the behaviour uploaders send: its id, and its JSON as the server takes it. */
public abstract class BaseEvent {
    protected final String eventId;

    protected BaseEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    abstract JSONObject buildEventJson();

    public JSONObject toJson() {
        return buildEventJson();
    }

    public String toJsonString() {
        return buildEventJson().toString();
    }
}
