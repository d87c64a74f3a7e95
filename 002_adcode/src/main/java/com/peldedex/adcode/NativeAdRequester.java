package com.peldedex.adcode;

import java.util.List;

/**
 * Asks the ad server for a slot's own ads by the JSON request (AdLoadTask: AdResponseHandler, or
 * UrlSuffixRequest when an address suffix is given) beside AdLoader's protobuf one; the ads go to the listener.
 */
public class NativeAdRequester implements ResultListener {
    public final AdInfo context;
    public final String adUrl;
    public final ResultListener listener;

    public NativeAdRequester(AdInfo adInfo, String adUrl, ResultListener listener) {
        this.context = adInfo;
        this.adUrl = adUrl;
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<AdData2> ads) {
        listener.onSuccess(ads);
    }

    @Override
    public void onError(int code, String message) {
        listener.onError(code, message);
    }

    /** The request AdLoadTask runs. */
    public static class RequestTask {
        public final NativeAdRequester owner;

        public RequestTask(NativeAdRequester owner) {
            this.owner = owner;
        }
    }
}
