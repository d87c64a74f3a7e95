// Stand-in for Aliyun's log service producer (com.aliyun.sls.android.producer): the client keeps the
// logs it is given (sent()) instead of sending them, and calls the callback back with the result
// a send would have: unauthorized while the config has no access key, else OK.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> sent = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        LogProducerResult result;
        if (config.accessKeyId == null || config.accessKeyId.isEmpty()) {
            result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
        } else {
            synchronized (sent) {
                sent.add(log);
            }
            result = LogProducerResult.LOG_PRODUCER_OK;
        }
        if (callback != null) {
            callback.onCall(result.ordinal(), "", result == LogProducerResult.LOG_PRODUCER_OK ? "" : result.name(), 0, 0);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public List<Log> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
