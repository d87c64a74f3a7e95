/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.sdk.base.models;

/** One image of a native ad. */
public class SigImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public SigImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
