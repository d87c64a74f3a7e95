package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * Stand-in for the native layout engine: an ad slot the engine lays out on a page.
 */
public class JNIAdItem {
    public enum JNIAdItemType {
        AD_ITEM_PAGE_BETWEEN_PAGE(1), AD_ITEM_PAGE_PAGE_END(2);

        public final int value;

        JNIAdItemType(int value) {
            this.value = value;
        }
    }

    public int adId;
    public int adType;
    public int adDataSourceType;
    public RectF adRect = new RectF();

    @Override
    public String toString() {
        return "adId=" + adId + ",adType=" + adType + ",adDataSourceType=" + adDataSourceType + ",adRect=" + adRect;
    }
}
