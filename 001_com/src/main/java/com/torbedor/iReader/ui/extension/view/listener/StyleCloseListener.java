package com.torbedor.iReader.ui.extension.view.listener;

/** Told that a style window closed, and why (null when no cause is known). */
public interface StyleCloseListener {
    void onClose(String closeCause);
}
