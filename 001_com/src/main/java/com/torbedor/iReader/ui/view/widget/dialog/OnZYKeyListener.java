package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.KeyEvent;

/**
 * A callback of ZYDialog (set through ZYDialogBuilder).
 */
public interface OnZYKeyListener {
    boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event);
}
