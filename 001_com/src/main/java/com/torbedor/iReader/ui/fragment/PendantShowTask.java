/*
 * Runs on the handler after PendantFetchCallback posts it, and builds or removes the library's
 * floating pendant from a fetch result. A null result removes any existing float layout. Otherwise
 * the float view is created and added, then shown at once. Dialog-to-pendant results are the
 * exception: the view is hidden while the image loads, and PendantImageLoadListener decides
 * between the transform dialog and the pendant.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fetcher.FetchResult;

class PendantShowTask implements Runnable {
    final PendantFetchCallback callback;
    final FetchResult result;

    PendantShowTask(PendantFetchCallback pendantFetchCallback, FetchResult fetchResult) {
        this.callback = pendantFetchCallback;
        this.result = fetchResult;
    }

    @Override
    public void run() {
        // A null result means nothing should be displayed, so a pendant left from an earlier fetch
        // is taken off the root view.
        if (this.result == null) {
            if (this.callback.fragment.floatLayout != null) {
                this.callback.fragment.rootView.removeView(this.callback.fragment.floatLayout);
            }
            return;
        }
        this.callback.fragment.addFloatView(this.callback.fragment.createFloatView(this.result));
        if (this.result.isDialogToPendant()) {
            // The transform dialog is shown at most once per day
            long lastShowTime = SPHelper.getInstance().getLong("dialog_to_pendant_show_time", 0);
            // With no stored time the default 0 is used, which does not fall on today, so the
            // dialog path goes ahead.
            if (DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), lastShowTime)) {
                if (PluginRely.isDebuggable()) {
                    LOG.D("TransformDialogToPendant", "展示挂件：今天已经显示过转挂件弹窗了，直接展示挂件,之前的展示时间：" + DATE.getDateYMDHMS(lastShowTime));
                }
                this.callback.fragment.reportPopupToast(this.result, "今天已经显示过转挂件弹窗了");
                this.callback.fragment.showFloatView();
                return;
            }
            // INVISIBLE keeps the pendant's layout space while it stays hidden until the image
            // listener either shows it or shows the dialog.
            this.callback.fragment.floatLayout.setVisibility(View.INVISIBLE);
            PluginRely.loadImage(this.result.getImageUrl(), new PendantImageLoadListener(this), 0, 0, Bitmap.Config.ARGB_8888);
            return;
        }
        if (PluginRely.isDebuggable()) {
            LOG.D("TransformDialogToPendant", "展示挂件：当前不是弹窗转挂件，直接展示");
        }
        this.callback.fragment.showFloatView();
    }
}
