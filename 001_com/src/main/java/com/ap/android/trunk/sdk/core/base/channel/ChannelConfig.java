package com.ap.android.trunk.sdk.core.base.channel;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * The content of channel_config.appic.
 */
public class ChannelConfig {
    private String channelName;
    private String className;
    private String description;
    private String version;

    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }

    /**
     * An instance of the configured Channel class, or null when it is missing or is no Channel.
     */
    public Channel createChannel() {
        try {
            Object o = Class.forName(className).newInstance();
            return o instanceof Channel ? (Channel) o : null;
        } catch (Throwable e) {
            LogUtils.w("ChannelConfig", "create channel " + className + " failed: " + e);
            return null;
        }
    }
}
