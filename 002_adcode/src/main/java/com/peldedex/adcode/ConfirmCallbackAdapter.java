package com.peldedex.adcode;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Passes the download confirmation's answer (DownloadConfirmDialog, AdDialogTask) to the ad network's
 * confirm callback.
 */
public class ConfirmCallbackAdapter implements CancelCallback {
    public final DownloadConfirmCallBack callback;

    public ConfirmCallbackAdapter(DownloadConfirmCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onConfirm() {
        callback.onConfirm();
    }
}
