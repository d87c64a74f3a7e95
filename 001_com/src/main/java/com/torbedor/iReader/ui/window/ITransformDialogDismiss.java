package com.torbedor.iReader.ui.window;

/**
 * Told just before the pendant dialog goes away; willAnim is true when it shrinks into the pendant.
 */
public interface ITransformDialogDismiss {
    void beforeDismiss(boolean willAnim);
}
