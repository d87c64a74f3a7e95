package com.galtedor.adsdk.base;

/**
 * The size of the clicked ad view as the click report gives it (pixels, or dp when the ad asks for logical pixels).
 */
public class ClickPosition {
    public int x;
    public int y;

    public ClickPosition(int width, int height) {
        this.x = width;
        this.y = height;
    }
}
