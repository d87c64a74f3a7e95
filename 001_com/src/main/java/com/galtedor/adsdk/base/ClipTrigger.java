/*
 * Runs ClipManager.execute with AD_TRIGGER at most once per instance, on the first of three ad
 * stages (request, exposure, click) whose flag is on. The three handlers share the public clipped
 * flag. Whichever enabled stage fires first executes, and later enabled stages only log a warning.
 * Callers set the stage flags before the stages occur, and resetting clipped allows another run.
 */
package com.galtedor.adsdk.base;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.extra.ClipManager;
import com.galtedor.adsdk.extra.ClipType;

public class ClipTrigger {
    public static final String LOG_TAG = GaltedorSDK.TAG + "eclip";

    /**
     * Set after an enabled stage is handled, so later stages skip execution. If
     * ClipManager.execute throws, the catch is reached before this flag is set, so a later enabled
     * stage will try again.
     */
    public boolean clipped = false;
    public boolean requestClip = false;
    public boolean exposureClip = false;
    public boolean clickClip = false;

    /**
     * Nothing happens unless requestClip is true. onExposure and onClick follow the same pattern
     * with their own flags.
     */
    public void onRequest(Context ctx) {
        try {
            if (requestClip) {
                AdLog.info(LOG_TAG, "request open");
                if (clipped) {
                    AdLog.warn(LOG_TAG, "request has exe not need");
                } else {
                    AdLog.info(LOG_TAG, "request clipping");
                    ClipManager.execute(ctx, ClipType.AD_TRIGGER);
                }
                clipped = true;
            }
        } catch (Exception e) {
            //忽略
        }
    }

    public void onExposure(Context ctx) {
        try {
            if (exposureClip) {
                AdLog.info(LOG_TAG, "exposure open");
                if (clipped) {
                    AdLog.warn(LOG_TAG, "exposure has exe not need");
                } else {
                    AdLog.info(LOG_TAG, "exposure clipping");
                    ClipManager.execute(ctx, ClipType.AD_TRIGGER);
                }
                clipped = true;
            }
        } catch (Exception e) {
            //忽略
        }
    }

    public void onClick(Context ctx) {
        try {
            if (clickClip) {
                AdLog.info(LOG_TAG, "click open");
                if (clipped) {
                    AdLog.warn(LOG_TAG, "click has exe not need");
                } else {
                    AdLog.info(LOG_TAG, "click clipping");
                    ClipManager.execute(ctx, ClipType.AD_TRIGGER);
                }
                clipped = true;
            }
        } catch (Exception e) {
            //忽略
        }
    }
}
