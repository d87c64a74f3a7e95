package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * How one kind of event is kept and uploaded: where it is stored, how many are cached and how long
 * the upload waits, its topic and scene, and who is told of the upload's end.
 */
public class EventConfig {
    private String logPath;
    private int cacheSize;
    private long delayTime;
    private String topic;
    private int scene;
    private UploadListener uploadListener;
    private Object paramData;
    private String logAdapter;

    public String getLogPath() { return logPath; }
    public int getCacheSize() { return cacheSize; }
    public long getDelayTime() { return delayTime; }
    public String getTopic() { return topic; }
    public int getScene() { return scene; }
    public UploadListener getUploadListener() { return uploadListener; }
    /** Extra parameters sent with each upload, or null. */
    public Object getParamData() { return paramData; }
    public String getLogAdapter() { return logAdapter; }

    @Override
    public String toString() {
        return "EventConfig{topic=" + topic + ", scene=" + scene + ", logPath=" + logPath + "}";
    }

    public static class Builder {
        private final EventConfig config = new EventConfig();

        public Builder setLogPath(String logPath) { config.logPath = logPath; return this; }
        public Builder setCacheSize(int cacheSize) { config.cacheSize = cacheSize; return this; }
        public Builder setDelayTime(long delayTime) { config.delayTime = delayTime; return this; }
        public Builder setTopic(String topic) { config.topic = topic; return this; }
        public Builder setScene(int scene) { config.scene = scene; return this; }
        public Builder setUploadListener(UploadListener listener) { config.uploadListener = listener; return this; }
        public Builder setParamData(Object paramData) { config.paramData = paramData; return this; }
        public Builder setLogAdapter(String logAdapter) { config.logAdapter = logAdapter; return this; }

        public EventConfig build() {
            return config;
        }
    }
}
