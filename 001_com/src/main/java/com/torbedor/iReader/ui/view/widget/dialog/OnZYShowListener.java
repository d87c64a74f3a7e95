package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Told before and after a ZYDialog shows (set through ZYDialogBuilder).
 */
public interface OnZYShowListener {
    void onBeforeShow(ZYDialog dialog);

    void onAfterShow(ZYDialog dialog);
}
