package com.bytedance.playerkit.utils.event;

/** Stand-in for the video player kit's event: a code that tells the kind of event, reusable after recycle. */
public class Event {
    private final int code;

    public Event(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /** Clears the event's data before it is reused; subclasses clear their own fields. */
    public void recycle() {
    }
}
