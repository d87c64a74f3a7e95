package com.galtedor.adsdk.comm;

import com.galtedor.adsdk.base.AdEvent;
import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.base.ConvTrack;

import java.util.ArrayList;

/**
 * What an ad's button says and does when the server leaves it open.
 */
public class AdActionHelper {

    public static String getDefaultAction(BaseAdData ad) {
        return ad != null && ad.isDownloadType() ? "立即下载" : "查看详情";
    }

    /** The urls to call when the ad's deep link opened. */
    public static ArrayList<String> getDeepCallbacks(BaseAdData ad) {
        ArrayList<String> urls = new ArrayList<>();
        if (ad != null) {
            for (ConvTrack track : ad.conv_tracks) {
                if (track.code == AdEvent.DPLINK_SUCCESS.getCode()) {
                    urls.addAll(track.urls);
                }
            }
        }
        return urls;
    }

    /** A download asks first unless it runs over wifi and the ad does not require asking. */
    public static boolean shouldConfirmDownload(BaseAdData ad) {
        return ad != null && (ad.isShowDownloadConfirm() || !NetworkUtils.isWifi(ContextUtils2.getApplicationContext(null)));
    }
}
