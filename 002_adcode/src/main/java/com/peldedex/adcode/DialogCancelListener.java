/*
 * Dialog button listener that calls the CancelCallback's onCancel for any button pressed, and does
 * nothing when the callback is null.
 */
package com.peldedex.adcode;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final CancelCallback callback;
    public DialogCancelListener(CancelCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
