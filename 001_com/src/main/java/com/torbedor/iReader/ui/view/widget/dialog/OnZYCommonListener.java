package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * A callback of ZYDialog (set through ZYDialogBuilder).
 */
public interface OnZYCommonListener {
    void onWindowFocusChanged(boolean hasFocus);
}
