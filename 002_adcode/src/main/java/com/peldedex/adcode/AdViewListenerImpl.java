package com.peldedex.adcode;

/**
 * What an own ad's view follows while it shows (ViewAttachListener): the ad's download, whose state goes to the
 * view's status line (BaseAdView2.onError), and the ad's shake or tilt overlay (AdProviderSelector).
 */
public class AdViewListenerImpl implements AdViewListener {
    public final AdData2 adInfo;
    public final InstallProgressListener installListener = new InstallProgressListener();
    public final DownloadStateListener errorCallback;
    public final AdProviderSelector providerSelector;

    public AdViewListenerImpl(AdData2 adInfo, AdInfo slot, final BaseAdView2 view) {
        this.adInfo = adInfo;
        this.errorCallback = new DownloadStateListener() {
            @Override
            public void onStateChanged(int state, String text) {
                view.onError(state, text);
            }
        };
        this.providerSelector = slot != null ? new AdProviderSelector(adInfo, slot) : null;
    }
}
