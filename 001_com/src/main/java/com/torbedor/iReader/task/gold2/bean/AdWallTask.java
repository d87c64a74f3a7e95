package com.torbedor.iReader.task.gold2.bean;

import android.os.Bundle;

/** A task done on the ad wall; its bundle holds the ad wall's settings ("param_ad_wall_..."). */
public class AdWallTask extends GoldTasknd {
    private final Bundle adWallBundle;

    public AdWallTask(int id, int type, Bundle adWallBundle) {
        super(id, type);
        this.adWallBundle = adWallBundle == null ? new Bundle() : adWallBundle;
    }

    public Bundle getAdWallBundle() {
        return adWallBundle;
    }
}
