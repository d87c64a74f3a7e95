/*
 * A Runnable that bindClickView posts on the bound view; when run, it hands an AdBindTask to
 * AdUtils.runOnMainThread.
 */
package com.peldedex.adcode;

import android.view.View;

public class ViewAttachTask implements Runnable {

    public final View view;
    public final NativeAdManager.NativeAdData2 owner;

    public ViewAttachTask(NativeAdManager.NativeAdData2 owner, View target) {
        this.owner = owner;
        this.view = target;
    }

    @Override
    public void run() {

        AdUtils.runOnMainThread(new AdBindTask(this));
    }
}
