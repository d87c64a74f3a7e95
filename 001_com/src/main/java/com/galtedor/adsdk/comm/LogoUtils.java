package com.galtedor.adsdk.comm;

import com.galtedor.adsdk.R;

/**
 * The ad mark shown on an ad, by the ad's logo style: 1 a light mark for dark pictures, any other a dark one.
 */
public class LogoUtils {

    public static int getLogoDrawableRes(int style) {
        return style == 1 ? R.drawable.mh_ad_logo_light : R.drawable.mh_ad_logo;
    }

    public static int getLogoImageDrawableRes(int style) {
        return getLogoDrawableRes(style);
    }

    public static String getLogoName(int style) {
        return "广告";
    }
}
