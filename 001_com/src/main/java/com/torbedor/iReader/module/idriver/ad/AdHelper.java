package com.torbedor.iReader.module.idriver.ad;

/**
 * Whether the reader shows its page-open ad when it opens a book. A book opened from the shelf
 * clears it; the reader reads it and sets it back.
 */
public class AdHelper {

    private static volatile boolean showPageOpenAd = true;

    public static boolean isShowPageOpenAd() {
        return showPageOpenAd;
    }

    public static void setShowPageOpenAd(boolean show) {
        showPageOpenAd = show;
    }
}
