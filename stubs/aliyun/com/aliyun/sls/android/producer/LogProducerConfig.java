// Stand-in for Aliyun's log service producer (com.aliyun.sls.android.producer): the config the
// client sends with. It keeps the settings; nothing is sent anywhere. A key set tells the client.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogProducerConfig {
    public enum CompressType { NONE, LZ4, ZSTD }

    final Map<String, Object> settings = new HashMap<>();
    String endpoint;
    String project;
    final String logstore;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    LogProducerClient client;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public void setProject(String project) { this.project = project; }
    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; keyChanged(); }
    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; keyChanged(); }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        keyChanged();
    }

    private void keyChanged() {
        if (client != null) {
            client.keyChanged();
        }
    }

    public void setPacketLogBytes(int v) { settings.put("packetLogBytes", v); }
    public void setPacketLogCount(int v) { settings.put("packetLogCount", v); }
    public void setPacketTimeout(int v) { settings.put("packetTimeout", v); }
    public void setMaxBufferLimit(int v) { settings.put("maxBufferLimit", v); }
    public void setConnectTimeoutSec(int v) { settings.put("connectTimeoutSec", v); }
    public void setSendTimeoutSec(int v) { settings.put("sendTimeoutSec", v); }
    public void setDestroyFlusherWaitSec(int v) { settings.put("destroyFlusherWaitSec", v); }
    public void setDestroySenderWaitSec(int v) { settings.put("destroySenderWaitSec", v); }
    public void setCompressType(CompressType v) { settings.put("compressType", v); }
    public void setNtpTimeOffset(int v) { settings.put("ntpTimeOffset", v); }
    public void setMaxLogDelayTime(int v) { settings.put("maxLogDelayTime", v); }
    public void setDropDelayLog(int v) { settings.put("dropDelayLog", v); }
    public void setDropUnauthorizedLog(int v) { settings.put("dropUnauthorizedLog", v); }
    public void setCallbackFromSenderThread(boolean v) { settings.put("callbackFromSenderThread", v); }
    public void setPersistent(int v) { settings.put("persistent", v); }
    public void setPersistentFilePath(String v) { settings.put("persistentFilePath", v); }
    public void setPersistentForceFlush(int v) { settings.put("persistentForceFlush", v); }
    public void setPersistentMaxFileCount(int v) { settings.put("persistentMaxFileCount", v); }
    public void setPersistentMaxFileSize(int v) { settings.put("persistentMaxFileSize", v); }
    public void setPersistentMaxLogCount(int v) { settings.put("persistentMaxLogCount", v); }
}
