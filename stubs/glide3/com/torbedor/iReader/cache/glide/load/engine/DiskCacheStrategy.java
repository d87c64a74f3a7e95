// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): disk cache strategies (Glide 3's SOURCE is Glide 4's DATA, RESULT is RESOURCE).
package com.torbedor.iReader.cache.glide.load.engine;

public enum DiskCacheStrategy {
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL),
    NONE(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE),
    SOURCE(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA),
    RESULT(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

    public final com.bumptech.glide.load.engine.DiskCacheStrategy glide;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glide) {
        this.glide = glide;
    }
}
