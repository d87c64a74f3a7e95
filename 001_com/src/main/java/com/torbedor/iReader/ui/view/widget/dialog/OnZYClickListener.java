package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

/**
 * A callback of ZYDialog (set through ZYDialogBuilder).
 */
public interface OnZYClickListener {
    void onClick(ZYDialog dialog, View view);
}
