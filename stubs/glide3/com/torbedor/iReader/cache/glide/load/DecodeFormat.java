// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): bitmap decode format, handed on to the served Glide 4.
package com.torbedor.iReader.cache.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888),
    PREFER_RGB_565(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;

    public final com.bumptech.glide.load.DecodeFormat glide;

    DecodeFormat(com.bumptech.glide.load.DecodeFormat glide) {
        this.glide = glide;
    }
}
