package com.peldedex.adcode;

/**
 * The video of an own ad as the ad server sends it; imageUrl is its cover.
 */
public class VideoItem {
    public String url;
    public int width;
    public int height;
    public long size;
    public int duration;
    public String imageUrl;
}
