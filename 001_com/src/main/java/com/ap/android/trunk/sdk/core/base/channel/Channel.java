package com.ap.android.trunk.sdk.core.base.channel;

/**
 * A distribution channel's own setup, named in channel_config.appic and run by
 * ChannelManager.load.
 */
public interface Channel {
    void load();
}
