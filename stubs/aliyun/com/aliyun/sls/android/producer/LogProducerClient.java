// Stand-in for Aliyun's log service producer (com.aliyun.sls.android.producer): the client keeps the
// logs it is given (sent()) instead of sending them, and calls the callback back with the result
// a send would have: unauthorized while the config has no access key, else OK. A log refused for
// want of a key waits (unless the config drops unauthorized logs) and goes once a key is set.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> sent = new ArrayList<>();
    private final List<Log> waiting = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
        config.client = this;
    }

    private boolean hasKey() {
        return config.accessKeyId != null && !config.accessKeyId.isEmpty()
                && config.accessKeySecret != null && !config.accessKeySecret.isEmpty();
    }

    public LogProducerResult addLog(Log log, int flush) {
        LogProducerResult result;
        synchronized (sent) {
            if (!hasKey()) {
                if (!Integer.valueOf(1).equals(config.settings.get("dropUnauthorizedLog"))) {
                    waiting.add(log);
                }
                result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
            } else {
                sent.add(log);
                result = LogProducerResult.LOG_PRODUCER_OK;
            }
        }
        report(result);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** The config got a key: the logs that waited for one go now. */
    void keyChanged() {
        int count;
        synchronized (sent) {
            if (!hasKey()) {
                return;
            }
            count = waiting.size();
            sent.addAll(waiting);
            waiting.clear();
        }
        for (int i = 0; i < count; i++) {
            report(LogProducerResult.LOG_PRODUCER_OK);
        }
    }

    private void report(LogProducerResult result) {
        if (callback != null) {
            callback.onCall(result.ordinal(), "", result == LogProducerResult.LOG_PRODUCER_OK ? "" : result.name(), 0, 0);
        }
    }

    public List<Log> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
