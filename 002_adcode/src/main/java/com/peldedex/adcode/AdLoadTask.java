package com.peldedex.adcode;

import android.text.TextUtils;

public class AdLoadTask implements Runnable {
    public final NativeAdRequester.RequestTask loadTarget;

    @Override
    public void run() {
        // Picks UrlSuffixRequest when the owner has a non-empty adUrl, otherwise AdResponseHandler.
        // Null and empty strings are treated the same.
        if (!TextUtils.isEmpty(this.loadTarget.owner.adUrl)) {
            (new UrlSuffixRequest(this.loadTarget.owner.context, this.loadTarget.owner, this.loadTarget.owner.adUrl)).execute2();
        } else {
            (new AdResponseHandler(this.loadTarget.owner.context, this.loadTarget.owner)).execute2();
        }

    }

    public AdLoadTask(NativeAdRequester.RequestTask task) {
        this.loadTarget = task;
    }
}
