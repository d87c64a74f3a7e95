package com.torbedor.iReader.bookLibrary.model;

/** The channel lists as the repository stores them: each list encoded by ChannelCodec, and when they were saved. */
public class ChannelSnapshot {
    public String myChannels;
    public String myChannelIds;
    public String moreChannels;
    public String activityChannels;
    public String moreActivityChannels;
    /** Seconds. */
    public long updateTime;
}
