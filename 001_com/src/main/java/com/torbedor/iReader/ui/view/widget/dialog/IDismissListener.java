package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Told when a dialog of AlertDialogController goes away.
 */
public interface IDismissListener {
    void onDismiss();
}
