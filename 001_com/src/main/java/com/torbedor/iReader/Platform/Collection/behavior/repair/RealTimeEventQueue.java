package com.torbedor.iReader.Platform.Collection.behavior.repair;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * The events of one config kept in its log folder (one JSON a line) until more than its cache size wait; then, or
 * when BEvent's timer asks, they are sent together to the user center (RealTimeEventUploader) and the file emptied.
 */
public class RealTimeEventQueue {
    private static final String FILE_NAME = "events.log";
    private final EventConfig config;
    private int cached;

    public RealTimeEventQueue(EventConfig config) {
        this.config = config;
    }

    private String path() {
        return config.getLogPath() + File.separator + FILE_NAME;
    }

    public synchronized void addEvent(BaseEvent event) {
        String line = event.toJsonString() + "\n";
        String old = FILE.isExist(path()) ? FILE.read(path()) : "";
        FILE.writeFile((old + line).getBytes(), path());
        if (++cached > config.getCacheSize()) {
            upload();
        }
    }

    /** Sends what waits; the events go whatever the answer (a failure is told to the config's listener). */
    public void upload() {
        String text;
        synchronized (this) {
            if (!FILE.isExist(path())) return;
            text = FILE.read(path());
            FILE.delete(path());
            cached = 0;
        }
        StringBuilder batch = new StringBuilder("[");
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) continue;
            if (batch.length() > 1) batch.append(',');
            batch.append(line);
        }
        if (batch.length() == 1) return;
        new RealTimeEventUploader(batch.append(']').toString(), config).run();
    }
}
