package com.galtedor.adsdk.comm;

import com.galtedor.adsdk.base.BaseAdData;

/**
 * The server's interaction switches of an ad: is_magic turns the interactive page on; magic_type 1 makes the whole
 * page open the landing page; endcard_range 1 makes the end card clickable; is_magic_close_replace_click 1 makes
 * such a tap act at once (shake or click effect) instead of only being reported.
 */
public class AdInteractionRules {

    public static boolean isInteractEnabled(BaseAdData ad) {
        return ad != null && ad.is_magic == 1;
    }

    public static boolean isLandingEnabled(BaseAdData ad) {
        return ad != null && ad.magic_type == 1;
    }

    public static boolean isEndcardClickable(BaseAdData ad) {
        return ad != null && ad.endcard_range == 1;
    }

    public static boolean isDirectAction(BaseAdData ad) {
        return ad != null && ad.is_magic_close_replace_click == 1;
    }

    public static boolean isShakeAction(BaseAdData ad) {
        return ad != null && ad.isShakeInterfaceEffect();
    }

    public static boolean isClickAction(BaseAdData ad) {
        return ad != null && ad.isClickShakeInterfaceEffect();
    }

    /** The trigger mode of the ad's shake: its effect's trigger time setting, 0 without an effect. */
    public static int getShakeParams(BaseAdData ad) {
        return ad != null && ad.getInterfaceEffect() != null ? ad.getInterfaceEffect().triggerTime : 0;
    }
}
