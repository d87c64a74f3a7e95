package com.peldedex.adcode;

/**
 * One image of an own ad as the ad server sends it.
 */
public class ImageItem {
    public String url;
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
