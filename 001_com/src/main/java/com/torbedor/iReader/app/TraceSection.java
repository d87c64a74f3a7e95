package com.torbedor.iReader.app;

/**
 * One open section of ClodLaunchTrace: its name, when it began, the section it is nested in and
 * how deep. Sections are taken from the pool and go back to it on recycle.
 */
class TraceSection {
    static final Pool pool = new Pool();

    String name;
    long startTime;
    TraceSection parent;
    int depth;

    void recycle() {
        name = null;
        parent = null;
        startTime = 0;
        depth = 0;
        pool.release(this);
    }

    static class Pool {
        private final java.util.ArrayDeque<TraceSection> free = new java.util.ArrayDeque<>();

        synchronized TraceSection obtain() {
            TraceSection section = free.poll();
            return section != null ? section : new TraceSection();
        }

        synchronized void release(TraceSection section) {
            free.push(section);
        }
    }
}
