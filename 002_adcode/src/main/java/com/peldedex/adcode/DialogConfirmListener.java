package com.peldedex.adcode;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final CancelCallback listener;

    public DialogConfirmListener(CancelCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
