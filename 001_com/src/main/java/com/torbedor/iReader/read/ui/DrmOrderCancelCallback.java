package com.torbedor.iReader.read.ui;

import db.ChapterFeeRequester;

/**
 * Progress-dialog cancel for a DRM chapter order; closes the reader unless autoOrderFlag is set.
 */
class DrmOrderCancelCallback extends ChapterFeeRequester.OrderCancelCallback {

    final DrmErrorDialogListener listener;

    DrmOrderCancelCallback(DrmErrorDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(Object obj) {
        super.onCancel(obj);
        if (!listener.fragment.autoOrderFlag) {
            listener.fragment.finish();
        }
    }
}
