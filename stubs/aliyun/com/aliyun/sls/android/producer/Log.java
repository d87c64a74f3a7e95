// Stand-in for Aliyun's log service producer (com.aliyun.sls.android.producer): one log's fields.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContent(String key, Object value) {
        content.put(key, String.valueOf(value));
    }

    public Map<String, String> getContent() {
        return content;
    }
}
