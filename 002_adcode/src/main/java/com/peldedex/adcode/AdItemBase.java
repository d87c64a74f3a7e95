package com.peldedex.adcode;

/**
 * Base for ad items; bindData copies ad info from an AdAdapterBase2 and keeps its sortKey as
 * duration.
 */
public abstract class AdItemBase {
    public int duration;

    public final int adType;

    public AdInfo videoInfo;

    /** The ad this listener gets was taken from AdCacheManager, not loaded for this request. */
    public boolean fromCache;

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public AdItemBase(int adType){
        this.adType = adType;
    }

    public void bindData(Object itemInfo){
        // Any other type, or null, leaves the fields untouched.
        if(itemInfo != null && itemInfo instanceof AdAdapterBase2) {
            videoInfo = ((AdAdapterBase2)itemInfo).adInfo;
            if(videoInfo !=null ){
                duration = videoInfo.sortKey;
            }
        }

    }
}
