package task;

/** A running cache task of CacheTaskPool under its key (the chunk file path). */
public class CacheEntry {
    private final String key;
    private final Object task;

    public CacheEntry(String key, Object task) {
        this.key = key;
        this.task = task;
    }

    public String getKey() {
        return key;
    }

    public Object getTask() {
        return task;
    }
}
