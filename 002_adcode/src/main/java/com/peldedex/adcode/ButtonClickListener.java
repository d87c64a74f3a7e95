/*
 * Handles a click on a native ad's button. It records the click with the handler's ExposureHelper
 * and calls handleClick. For interaction type 2 it then acts on the app's install and download
 * state, while other types go to onViewClick. Exceptions are swallowed.
 */
package com.peldedex.adcode;

import android.content.Intent;
import android.view.View;

public class ButtonClickListener implements View.OnClickListener {

    public final NativeAdManager.NativeAdData2 holder;

    public ButtonClickListener(NativeAdManager.NativeAdData2 holder) {
        this.holder = holder;
    }

    public void onClick(View view) {
        try {
            int interactionType = AdUtils.getInteractionType(this.holder.adData);
            // Without a click callback nothing happens, not even the click record.
            if(this.holder.clickCallback != null) {
                AdInfo adConfig = this.holder.getManager().adConfig;
                ExposureHelper clickReporter = this.holder.clickCallback.exposureHelper;
                if (clickReporter != null) {
                    clickReporter.recordClick(adConfig);
                }
                this.holder.clickCallback.handleClick(null);
                if(interactionType == 2) {
                    int downloadStatus = this.holder.downloadStatus;
                    // An installed app is opened instead of downloaded. If no launch intent
                    // exists, the inner catch swallows the failure and the package is still added
                    // to SkipKeyStore.
                    if(this.holder.isAppInstalled()) {
                        AdClickHandler2 handler = this.holder.clickCallback;
                        String packageName = this.holder.adData.packageName;

                        try {
                            Intent launchIntent = handler.context.getPackageManager().getLaunchIntentForPackage(packageName);
                            launchIntent.addFlags(270532608);
                            handler.context.startActivity(launchIntent);
                        } catch (Throwable e) {
                        }

                        SkipKeyStore.addKey(packageName);
                    } else if(downloadStatus != 4) {
                        if(downloadStatus == 32) {
                            this.holder.resumeAppDownload();
                        } else {
                            this.holder.clickCallback.onViewClick(view);
                        }
                    } else {
                        this.holder.pauseAppDownload();
                    }
                } else {
                    this.holder.clickCallback.onViewClick(view);
                }
            }
        } catch (Exception e) {
        }
    }
}
