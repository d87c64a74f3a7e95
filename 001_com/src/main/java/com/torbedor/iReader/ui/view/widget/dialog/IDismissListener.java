package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

/**
 * Told when a dialog of AlertDialogController goes away.
 */
public interface IDismissListener {
    void onDismiss(DialogInterface dialog, Object data);
}
