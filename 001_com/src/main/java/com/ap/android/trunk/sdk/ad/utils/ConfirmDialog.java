package com.ap.android.trunk.sdk.ad.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks the user to confirm (a deeplink jump, a download): OK and cancel call their listener.
 */
public class ConfirmDialog {

    public static void show(Activity activity, String message, final View.OnClickListener onConfirm, final View.OnClickListener onCancel) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? onConfirm : onCancel;
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, click)
                .setNegativeButton(android.R.string.cancel, click)
                .show();
    }
}
