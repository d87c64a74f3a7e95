package com.peldedex.adcode;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final CancelCallback callback;

    public DismissListener(CancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
