package com.peldedex.adcode;

/** The SDK's tracking: its settings and the dispatcher that queues and sends the events. */
public class TaskExecutor {
    public static class Holder {
        public static final TaskExecutor instance = new TaskExecutor();
    }

    public final TrackConfig config = new TrackConfig();
    public final EventDispatcher dispatcher = new EventDispatcher();
}
