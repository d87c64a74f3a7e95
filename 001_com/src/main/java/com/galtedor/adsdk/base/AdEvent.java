/*
 * Lists the ad events that can be reported, each with a fixed integer from getCode: 1–6 for
 * downloads, 10–11 for deep links and 100–104 for close and video.
 */
package com.galtedor.adsdk.base;

/**
 * Codes of events reported for an ad.
 */
public enum AdEvent {

    DOWNLOAD_START(1),
    DOWNLOAD_FINISH(2),
    INSTALL_FINISH(3),
    DOWNLOAD_PAUSE(4),
    DOWNLOAD_RESUME(5),
    DOWNLOAD_DELETE(6),
    DPLINK_SUCCESS(10),
    DPLINK_FAIL(11),
    CLOSE_AD(100),
    CLOSE_AD_NO_INTE(101),
    VIDEO_START(102),
    VIDEO_FINISH(103),
    VIDEO_CLOSE(104);

    private int code;

    AdEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
