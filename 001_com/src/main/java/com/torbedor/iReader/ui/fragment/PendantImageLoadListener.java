/*
 * Finishes the dialog-to-pendant path that PendantShowTask starts once the pendant image has
 * loaded or failed. Both outcomes record the current server-or-phone time under the key
 * PendantShowTask reads to allow the transform dialog once per day. On success the fragment tries
 * the transform dialog with the bitmap. If the dialog is refused or the image load fails, the
 * floating pendant is shown instead.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

class PendantImageLoadListener implements ZyImageLoaderListener {
    final PendantShowTask task;

    PendantImageLoadListener(PendantShowTask pendantShowTask) {
        this.task = pendantShowTask;
    }

    @Override // com.torbedor.iReader.cache.glide.ZyImageLoaderListener
    public void onResponse(Bitmap resource, String url, boolean isLocal) {
        // The time is stored before the dialog is tried, so the day counts as used even when
        // showTransformDialog returns false.
        SPHelper.getInstance().setLong("dialog_to_pendant_show_time", PluginRely.getServerTimeOrPhoneTime());
        if (!this.task.callback.fragment.showTransformDialog(resource, this.task.result)) {
            if (PluginRely.isDebuggable()) {
                LOG.D("TransformDialogToPendant", "展示挂件：直接显示悬浮挂件");
            }
            this.task.callback.fragment.showFloatView();
        }
    }

    @Override // com.torbedor.iReader.cache.glide.ZyImageLoaderListener
    public void onError(Exception exception, String url, Drawable error) {
        SPHelper.getInstance().setLong("dialog_to_pendant_show_time", PluginRely.getServerTimeOrPhoneTime());
        if (PluginRely.isDebuggable()) {
            LOG.D("TransformDialogToPendant", "展示挂件：onError 图片加载失败了，直接显示悬浮挂件");
        }
        // A failed load is reported before falling back to the pendant.
        this.task.callback.fragment.reportPopupToast(this.task.result, "图片加载失败了");
        this.task.callback.fragment.showFloatView();
    }
}
