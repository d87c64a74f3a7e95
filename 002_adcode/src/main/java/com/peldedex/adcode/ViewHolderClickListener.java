/*
 * Handles the two buttons of a dialog for an ad click handler. Cancel always tries to launch the
 * app. Confirm does so, and applies the request layout, only when a request exists and its slot
 * config has cancelMode 1.
 */
package com.peldedex.adcode;

import android.view.View;

public class ViewHolderClickListener extends DialogHelper.ViewClickCallback {

    public final AdClickHandler2 holder;

    public ViewHolderClickListener(AdClickHandler2 holder, View dialog) {
        super(dialog);
        this.holder = holder;
    }

    @Override
    public void onConfirm(View view) {
        if (holder.request != null){
            AdSlotConfig playConfig = holder.request.playConfig;
            if (playConfig != null && playConfig.cancelMode == 1) {
                holder.tryLaunchApp(true);
                holder.request.applyLayout();
            }
        }
    }

    @Override
    public void onCancel(View view) {
        holder.tryLaunchApp(true);
    }
}
