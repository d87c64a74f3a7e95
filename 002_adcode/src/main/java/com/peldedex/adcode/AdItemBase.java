package com.peldedex.adcode;

/**
 * Base for ad items; bindData copies ad info from an AdAdapterBase2 and keeps its sortKey as
 * duration.
 */
public abstract class AdItemBase {
    public int duration;

    public final int adType;

    public AdInfo videoInfo;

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
