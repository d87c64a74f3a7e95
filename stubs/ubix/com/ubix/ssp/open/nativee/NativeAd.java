/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open.nativee;

import android.view.View;
import android.view.ViewGroup;

import com.ubix.ssp.open.UBiXAdLoad;

import java.util.List;

/** One self-rendered native ad: registering its views reports the exposure at once. */
public class NativeAd {
    private final String placementId;
    private UBiXDownloadListener downloadListener;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public long getPrice() { return UBiXAdLoad.PRICE; }
    public String getTitle() { return "UBiX " + placementId; }
    public String getDescription() { return ""; }
    public String getIconUrl() { return ""; }
    public String getImageUrl() { return ""; }

    public void setDownloadListener(UBiXDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, UBiXNativeInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(c -> listener.onAdClicked());
            }
        }
        listener.onAdExposed();
    }

    public void destroy() {
        downloadListener = null;
    }
}
